/*
 * Init answer with thirteen string fields, each with its own setter. Only token, sessid, qq, phone
 * and userFloat have getters, so the other eight are stored but cannot be read from outside.
 */
package com.jl.sdk.json;

/**
 * 初始化返回结果
 */
public class InitResponse extends JsonResponse {
    private String token, sessid, qq, phone, fpwd, dscret, libaoFloat, userFloat, serviceFloat, tuijianFloat,
            libaoNew, serviceNew, agree;

    /**
     * Each field stays null until its setter runs, so a reply without a value leaves the matching
     * getter returning null.
     */
    public void setToken(String token) { this.token = token; }
    public void setSessid(String sessid) { this.sessid = sessid; }
    public void setQq(String qq) { this.qq = qq; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setFpwd(String fpwd) { this.fpwd = fpwd; }
    public void setDscret(String dscret) { this.dscret = dscret; }
    public void setLibaoFloat(String libaoFloat) { this.libaoFloat = libaoFloat; }
    public void setUserFloat(String userFloat) { this.userFloat = userFloat; }
    public void setServiceFloat(String serviceFloat) { this.serviceFloat = serviceFloat; }
    public void setTuijianFloat(String tuijianFloat) { this.tuijianFloat = tuijianFloat; }
    public void setLibaoNew(String libaoNew) { this.libaoNew = libaoNew; }
    public void setServiceNew(String serviceNew) { this.serviceNew = serviceNew; }
    public void setAgree(String agree) { this.agree = agree; }

    public String getToken() { return token; }
    public String getSessid() { return sessid; }
    public String getQq() { return qq; }
    public String getPhone() { return phone; }
    public String getUserFloat() { return userFloat; }
}
