/*
 * Parsed login or register answer: eleven setters fill string fields, and several getters read the
 * same field under different names, so each such pair always agrees. time and pwd are set but have
 * no getter.
 */
package com.jl.sdk.json;

/**
 * 登录/注册返回结果。Values the response does not carry (session id and token, forum and notice
 * URLs, phone, email, extra, user data) stay unset.
 */
public class LoginResult extends JsonResponse {
    private String gameToken, time, uid, userUrl, orderUrl, uname, pwd, libaoUrl, service, tuijian, gameUrl;
    private String sessionId, sessionToken, forumUrl, noticeUrl, phone, email, extra;
    private Object userData;

    public void setGameToken(String gameToken) { this.gameToken = gameToken; }
    public void setTime(String time) { this.time = time; }
    public void setUid(String uid) { this.uid = uid; }
    public void setUserUrl(String userUrl) { this.userUrl = userUrl; }
    public void setOrderUrl(String orderUrl) { this.orderUrl = orderUrl; }
    public void setUname(String uname) { this.uname = uname; }
    public void setPwd(String pwd) { this.pwd = pwd; }
    public void setLibaoUrl(String libaoUrl) { this.libaoUrl = libaoUrl; }
    public void setService(String service) { this.service = service; }
    public void setTuijian(String tuijian) { this.tuijian = tuijian; }
    public void setGameUrl(String gameUrl) { this.gameUrl = gameUrl; }

    /**
     * Reads the gameToken field.
     */
    public String getToken() { return gameToken; }
    public String getUid() { return uid; }
    /**
     * Same uid field as getUid.
     */
    public String getUserId() { return uid; }
    public String getUserUrl() { return userUrl; }
    /**
     * A second name for userUrl.
     */
    public String getUserCenterUrl() { return userUrl; }
    public String getOrderUrl() { return orderUrl; }
    /**
     * The nickname is the uname field.
     */
    public String getNickname() { return uname; }
    public String getLibOaUrl() { return libaoUrl; }
    /**
     * Same libaoUrl field as getLibOaUrl.
     */
    public String getGiftUrl() { return libaoUrl; }
    public String getServiceUrl() { return service; }
    public String getTuijianUrl() { return tuijian; }
    public String getGameUrl() { return gameUrl; }

    public String getSessionId() { return sessionId; }
    public String getSessionToken() { return sessionToken; }
    public String getForumUrl() { return forumUrl; }
    public String getNoticeUrl() { return noticeUrl; }
    public String getPhone() { return phone; }
    public String getEmail() { return email; }
    public String getExtra() { return extra; }
    public Object getUserData() { return userData; }
    /**
     * Same field as getUserData.
     */
    public Object getLoginInfo() { return userData; }
}
