/*
 * Built by notifyLogin from a result, a message, an empty time, a uid, a token and a session. msg
 * and result have setters only, so a listener can read back just time, gametoken, uid and sessid.
 */
package com.jl.sdk.model;

/**
 * 登录结果, handed to the login listener.
 */
public class LoginMessageinfo {
    private String msg;
    private String result;
    private String time;
    private String gametoken;
    private String uid;
    private String sessid;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * A string, not a boolean, passed on unchanged from the register callbacks.
     */
    public void setResult(String result) {
        this.result = result;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGametoken() {
        return gametoken;
    }

    public void setGametoken(String gametoken) {
        this.gametoken = gametoken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSessid() {
        return sessid;
    }

    public void setSessid(String sessid) {
        this.sessid = sessid;
    }
}
