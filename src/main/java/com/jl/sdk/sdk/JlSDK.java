/*
 * Builds and sends one signed request for each backend operation. Each public start method makes
 * sure a DeviceInfo exists, then fills a fresh HashMap of string parameters from its arguments,
 * device readings and the session fields held in AppConfig. It signs that map with
 * SdkUtils.buildSign and passes the map, an endpoint URL and the caller's StringResponseParser to
 * ApiConfig.sendRequest. The state shared between calls is the lazily created deviceInfo of the
 * single instance, plus the static AppConfig fields, which are read at the moment each method
 * runs. Methods return nothing, so a reply can only reach the caller through the callback handed
 * on to ApiConfig.sendRequest.
 */
package com.jl.sdk.sdk;

import android.content.Context;

import com.jl.sdk.json.AppConfig;
import com.jl.sdk.json.ApiConfig;
import com.jl.sdk.json.StringResponseParser;
import com.jl.sdk.utils.DeviceInfo;
import com.jl.sdk.json.SdkUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * Singleton that builds the signed parameter maps for each backend endpoint and hands them to
 * ApiConfig.sendRequest.
 */
public class JlSDK {

    public static String LOGTAG = "SDK";
    /**
     * Set by the first get() call. The constructor is private, so get() is the only way to obtain
     * an instance.
     */
    private static JlSDK instance;

    /**
     * Static and never changed here. Every map that carries the device key gets the text "1" from
     * it.
     */
    private static int DEVICE = 1; //0ios1 Android

    /**
     * Created from the Context of the first start method that finds it null, then reused by every
     * later call, whatever Context that call passes.
     */
    DeviceInfo deviceInfo;//设备信息

    private JlSDK() {

    }

    /**
     * The first call creates the instance; every later call returns that same one.
     */
    public static JlSDK get() {
        if (instance == null) {
            instance = new JlSDK();
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param context
     * @param appid
     * @param sign
     */
    public void startInit(Context context, int appid, String sign, String pkName, StringResponseParser callBack) {
        // Every start method repeats this check, so whichever of them runs first decides which
        // Context DeviceInfo is built from.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }

        // A new map per call, so parameters from one request never carry over into another.
        HashMap<String, String> map = new HashMap<String, String>();
        // Only this method sends language, a code such as "en" or "zh" from the default Locale.
        // Apart from that key, startFusionInit sends the same set.
        map.put("language", Locale.getDefault().getLanguage());
        // Appending an empty string turns each value into text. An int appid of 42 becomes "42",
        // and a null reference becomes the four characters "null" rather than being left out.
        map.put("appid", appid + "");
        map.put("ver", pkName + "");
        map.put("device", DEVICE + "");
        // Each DeviceInfo reading goes through the same concatenation, so a getter that returns
        // null is sent as "null", not as an empty value.
        map.put("udid", deviceInfo.getUuid() + "");
        map.put("imei", deviceInfo.getImei() + "");
        map.put("screen", deviceInfo.getDeviceScreen() + "");
        map.put("serial", deviceInfo.getSerialId() + "");
        map.put("mobile", deviceInfo.getNativePhoneNumber() + "");
        map.put("systeminfo", deviceInfo.getSystemInfo() + "");
        // Milliseconds since the epoch at call time, as decimal text, so two calls in the same
        // millisecond get the same requestid.
        map.put("requestid", System.currentTimeMillis() + "");
        map.put("sysversion", deviceInfo.getSystemVer() + "");
        // The literal 3.4 is written out separately in each method that sends sdkversion, so
        // changing it means editing each of them.
        map.put("sdkversion", "3.4");
        map.put("pkversion", deviceInfo.getAppVersion() + "");
        map.put("model", deviceInfo.getModel() + "");
        map.put("imsi", deviceInfo.getImsi() + "");
        map.put("mac", deviceInfo.getMac() + "");
        // Sent as empty strings rather than omitted, so these keys still reach buildSign and the
        // server.
        map.put("idfa", "");
        map.put("idfv", "");
        map.put("iscrack", "1");
        map.put("ua", "");
        // The right-hand side runs before put, so the sign key itself is absent while buildSign
        // reads the map. Anything put into the map after this line would not be in it when the
        // signature is computed.
        map.put("sign", SdkUtils.buildSign(map, sign));
        // The signed map is handed over together with the caller's callback. This method does
        // nothing further with the reply.
        ApiConfig.sendRequest(context, "https://api.sdk.example/Api/Common/SdkInit", callBack, map);
    }

    /**
     * 检查更新接口
     *
     * @param context
     * @param appid
     * @param sign
     */
    public void startUpdateApp(Context context, int appid, String sign, String pkName, StringResponseParser callBack) {
        // Same lazy creation as in startInit. Only getAppVersion is read from it in this method.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        // Carries only app, version, session and token keys; no device identifiers besides the app
        // version are read.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");
        map.put("ver", pkName + "");
        map.put("device", DEVICE + "");
        map.put("sdkversion", "3.4");
        map.put("pkversion", deviceInfo.getAppVersion() + "");
        map.put("requestid", System.currentTimeMillis() + "");
        map.put("sessid", AppConfig.sessid + "");
        // Unlike the other methods, token is put as is without appending an empty string. A null
        // AppConfig.token therefore stays null in the map instead of becoming "null".
        map.put("token", AppConfig.token);
        map.put("sign", SdkUtils.buildSign(map, sign));
        ApiConfig.sendRequest(context, "https://api.sdk.example/Api/Common/SdkUpdate", callBack, map);
    }

    /**
     * 发送验证码
     *
     * @param context
     * @param appid
     * @param sign
     */
    public void startRequestSMS(Context context, int appid, String sign, String pkName, String mobile, String type, StringResponseParser callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");
        map.put("ver", pkName + "");
        map.put("device", DEVICE + "");
        map.put("udid", deviceInfo.getUuid() + "");
        map.put("sdkversion", "3.4");
        map.put("pkversion", deviceInfo.getAppVersion() + "");
        map.put("requestid", System.currentTimeMillis() + "");
        map.put("sessid", AppConfig.sessid + "");
        map.put("token", AppConfig.token + "");
        // mobile and type come from the caller. In startInit, by contrast, the mobile key holds
        // the number read from the device.
        map.put("mobile", mobile + "");
        map.put("type", type + "");
        map.put("sign", SdkUtils.buildSign(map, sign));
        ApiConfig.sendRequest(context, "https://api.sdk.example/Api/Common/RequestSMS", callBack, map);
    }

    /**
     * 注册
     */
    public void startRegister(Context context, int appid, String sign, String pkName, String uname, String password, String verifycode, String visitor, StringResponseParser callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");
        map.put("ver", pkName + "");
        map.put("device", DEVICE + "");
        map.put("udid", deviceInfo.getUuid() + "");
        map.put("sdkversion", "3.4");
        map.put("pkversion", deviceInfo.getAppVersion() + "");
        map.put("requestid", System.currentTimeMillis() + "");
        map.put("sessid", AppConfig.sessid + "");
        map.put("token", AppConfig.token + "");
        // uname, password, verifycode and visitor are forwarded as text with no checks here. A
        // null argument is sent as "null".
        map.put("uname", uname + "");
        map.put("password", password + "");
        map.put("verifycode", verifycode + "");
        map.put("visitor", visitor + "");
        map.put("sign", SdkUtils.buildSign(map, sign));
        ApiConfig.sendRequest(context, "https://api.sdk.example/Api/Common/Register", callBack, map);
    }

    /**
     * 登录
     */
    public void startLogon(Context context, int appid, String sign, String pkName, String uname, String password, StringResponseParser callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        // Same session and device keys as startRegister, minus verifycode and visitor, sent to the
        // Login endpoint.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");
        map.put("ver", pkName + "");
        map.put("device", DEVICE + "");
        map.put("udid", deviceInfo.getUuid() + "");
        map.put("sdkversion", "3.4");
        map.put("pkversion", deviceInfo.getAppVersion() + "");
        map.put("requestid", System.currentTimeMillis() + "");
        map.put("sessid", AppConfig.sessid + "");
        map.put("token", AppConfig.token + "");
        map.put("uname", uname + "");
        map.put("password", password + "");
        map.put("sign", SdkUtils.buildSign(map, sign));
        ApiConfig.sendRequest(context, "https://api.sdk.example/Api/Common/Login", callBack, map);
    }

    /**
     * 支付获取渠道
     */
    public void startGetPay(Context context, int appid, String sign, String pkName, String platform, StringResponseParser callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");
        map.put("ver", pkName + "");
        map.put("device", DEVICE + "");
        map.put("udid", deviceInfo.getUuid() + "");
        map.put("sdkversion", "3.4");
        map.put("pkversion", deviceInfo.getAppVersion() + "");
        map.put("requestid", System.currentTimeMillis() + "");
        // platform is the only caller-chosen field here besides pkName.
        map.put("platform", platform + "");
        map.put("sessid", AppConfig.sessid + "");
        map.put("token", AppConfig.token + "");
        map.put("sign", SdkUtils.buildSign(map, sign));
        ApiConfig.sendRequest(context, "https://api.sdk.example/Api/Member/GetPay", callBack, map);
    }

    /**
     * 请求支付接口
     */
    public void startCenterToPay(Context context, int appid, String sign,
                                 String pkName, String uid, String amount, String paytarget,
                                 String paychar, String pwd, String billno, String extrainfo,
                                 String subject, String serverid, String istest, String rolename,
                                 String rolelevel, String roleid, StringResponseParser callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");
        map.put("ver", pkName + "");
        map.put("device", DEVICE + "");
        map.put("udid", deviceInfo.getUuid() + "");
        map.put("sdkversion", "3.4");
        map.put("pkversion", deviceInfo.getAppVersion() + "");
        map.put("requestid", System.currentTimeMillis() + "");
        map.put("sessid", AppConfig.sessid + "");
        map.put("token", AppConfig.token + "");
        // After the common session keys come thirteen caller strings. Amount and the role fields
        // are forwarded unchanged as text, with no parsing or range check in this method.
        map.put("uid", uid + "");
        map.put("amount", amount + "");
        map.put("paytarget", paytarget + "");
        map.put("paychar", paychar + "");
        map.put("pwd", pwd + "");
        map.put("billno", billno + "");
        map.put("extrainfo", extrainfo + "");
        map.put("subject", subject + "");
        map.put("serverid", serverid + "");
        map.put("istest", istest + "");
        map.put("rolename", rolename + "");
        map.put("rolelevel", rolelevel + "");
        map.put("roleid", roleid + "");
        map.put("sign", SdkUtils.buildSign(map, sign));
        ApiConfig.sendRequest(context, "https://api.sdk.example/Api/Member/CenterToPay", callBack, map);
    }

    /**
     * 远程退出登录
     */
    public void startLoginout(Context context, int appid, String sign, String pkName, StringResponseParser callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        // Only the common device and session keys are sent. No argument beyond pkName reaches the
        // map.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");
        map.put("ver", pkName + "");
        map.put("device", DEVICE + "");
        map.put("udid", deviceInfo.getUuid() + "");
        map.put("sdkversion", "3.4");
        map.put("pkversion", deviceInfo.getAppVersion() + "");
        map.put("requestid", System.currentTimeMillis() + "");
        map.put("sessid", AppConfig.sessid + "");
        // sessid and token are read from AppConfig here; this method does not clear or change
        // them.
        map.put("token", AppConfig.token + "");
        map.put("sign", SdkUtils.buildSign(map, sign));
        ApiConfig.sendRequest(context, "https://api.sdk.example/Api/Member/Loginout", callBack, map);
    }

    /**
     * 重置密码
     */
    public void startResetPwd(Context context, int appid, String sign, String pkName, String mobile, String verifycode, StringResponseParser callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");
        map.put("ver", pkName + "");
        map.put("device", DEVICE + "");
        map.put("udid", deviceInfo.getUuid() + "");
        map.put("sdkversion", "3.4");
        map.put("pkversion", deviceInfo.getAppVersion() + "");
        map.put("requestid", System.currentTimeMillis() + "");
        map.put("sessid", AppConfig.sessid + "");
        map.put("token", AppConfig.token + "");
        // mobile and verifycode are the only caller-specific fields in this request.
        map.put("mobile", mobile + "");
        map.put("verifycode", verifycode + "");
        map.put("sign", SdkUtils.buildSign(map, sign));
        ApiConfig.sendRequest(context, "https://api.sdk.example/Api/Common/ResetPwd", callBack, map);
    }

    /**
     * 角色上报
     */
    public void startRoleinfo(Context context, int appid, String sign,
                              String pkName, String uid, String serverid, String servername,
                              String roleid, String rolename,
                              String rolelevel, String sceneId, String balance,
                              String vip, String partyName, String roleCTime,
                              String roleLevelMTime, StringResponseParser callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        // This map leaves out sdkversion, pkversion, requestid and token, which most other
        // requests carry, and adds server and role details instead.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");
        map.put("ver", pkName + "");
        map.put("device", DEVICE + "");
        map.put("udid", deviceInfo.getUuid() + "");
        map.put("serverid", serverid + "");
        map.put("servername", servername + "");
        map.put("roleid", roleid + "");
        map.put("sessid", AppConfig.sessid + "");
        map.put("uid", uid + "");
        map.put("idfa", "");
        map.put("rolename", rolename + "");
        map.put("rolelevel", rolelevel + "");
        // Keys such as scene_Id and Vip are sent with exactly this spelling and case. These names
        // reach buildSign and the server as written, so renaming one changes the request.
        map.put("scene_Id", sceneId + "");
        map.put("balance", balance + "");
        map.put("Vip", vip + "");
        map.put("partyName", partyName + "");
        map.put("roleCTime", roleCTime + "");
        map.put("roleLevelMTime", roleLevelMTime + "");
        map.put("sign", SdkUtils.buildSign(map, sign));
        ApiConfig.sendRequest(context, "https://api.sdk.example/Api/Rolemember/Roleinfo", callBack, map);
    }

    /**
     * 验证码支付
     */
    public void startsmsPay(Context context, int appid, String sign,
                            String pkName, String uid, String amount, String paytarget,
                            String paychar, String pwd, String billno, String extrainfo,
                            String subject, String serverid, String istest, String rolename,
                            String rolelevel, String roleid, StringResponseParser callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        // Builds exactly the same keys as startCenterToPay and posts to the same CenterToPay
        // endpoint.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");
        map.put("ver", pkName + "");
        map.put("device", DEVICE + "");
        map.put("udid", deviceInfo.getUuid() + "");
        map.put("sdkversion", "3.4");
        map.put("pkversion", deviceInfo.getAppVersion() + "");
        map.put("requestid", System.currentTimeMillis() + "");
        map.put("sessid", AppConfig.sessid + "");
        map.put("token", AppConfig.token + "");
        map.put("uid", uid + "");
        map.put("amount", amount + "");
        map.put("paytarget", paytarget + "");
        map.put("paychar", paychar + "");
        map.put("pwd", pwd + "");
        map.put("billno", billno + "");
        map.put("extrainfo", extrainfo + "");
        map.put("subject", subject + "");
        map.put("serverid", serverid + "");
        map.put("istest", istest + "");
        map.put("rolename", rolename + "");
        map.put("rolelevel", rolelevel + "");
        map.put("roleid", roleid + "");
        map.put("sign", SdkUtils.buildSign(map, sign));
        ApiConfig.sendRequest(context, "https://api.sdk.example/Api/Member/CenterToPay", callBack, map);
    }

    /**
     * 判断是否已经实名
     */
    public void startShiming(Context context, int appid, String sign, StringResponseParser callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        // No ver or udid key here, although deviceInfo still supplies pkversion.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");
        map.put("device", DEVICE + "");
        map.put("sdkversion", "3.4");
        map.put("pkversion", deviceInfo.getAppVersion() + "");
        map.put("requestid", System.currentTimeMillis() + "");
        map.put("sessid", AppConfig.sessid + "");
        map.put("token", AppConfig.token + "");
        map.put("sign", SdkUtils.buildSign(map, sign));
        ApiConfig.sendRequest(context, "https://api.sdk.example/Api/Member/Isshiming", callBack, map);
    }

    /**
     * 在线时长上报
     */
    public void startOnline(Context context, String ver, String uid,
                           String serverid, String servername, String roleid, String rolename,
                           String rolelevel, StringResponseParser callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, String> map = new HashMap<String, String>();
        // Unlike the other methods, appid comes from AppConfig.appId rather than from an argument,
        // so whatever that field holds at call time is sent.
        map.put("appid", AppConfig.appId + "");//应用编号
        map.put("token", AppConfig.token + "");
        map.put("device", DEVICE + "");//  设备类型 0：Iphone  1：Android
        map.put("udid", deviceInfo.getUuid() + "");//  唯一标识符
        map.put("sessid", AppConfig.sessid + "");//  会话标识符
        map.put("ver", ver + "");//  版本号
        map.put("uid", uid + "");//  玩家id
        map.put("serverid", serverid + "");//  区服标识
        map.put("servername", servername + "");//  服务器
        map.put("roleid", roleid + "");//  角色标识
        map.put("rolename", rolename + "");//  角色名
        map.put("rolelevel", rolelevel + "");//  角色等级
        // Signed with AppConfig.appKey instead of a caller-supplied key. Both the signature and
        // the appid therefore depend on AppConfig state when this runs.
        map.put("sign", SdkUtils.buildSign(map, AppConfig.appKey));//  签名
        ApiConfig.sendRequest(context, "https://api.sdk.example/Api/Member/online", callBack, map);
    }

    /**
     * 渠道初始化
     */
    public void startFusionInit(Context context, int appid, String sign, String mPkName, StringResponseParser callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        // Same keys as startInit except language, sent to FusionInit.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");
        map.put("ver", mPkName + "");
        map.put("device", DEVICE + "");
        map.put("udid", deviceInfo.getUuid() + "");
        map.put("imei", deviceInfo.getImei() + "");
        map.put("screen", deviceInfo.getDeviceScreen() + "");
        map.put("serial", deviceInfo.getSerialId() + "");
        map.put("mobile", deviceInfo.getNativePhoneNumber() + "");
        map.put("systeminfo", deviceInfo.getSystemInfo() + "");
        map.put("requestid", System.currentTimeMillis() + "");
        map.put("sysversion", deviceInfo.getSystemVer() + "");
        map.put("sdkversion", "3.4");
        map.put("pkversion", deviceInfo.getAppVersion() + "");
        map.put("model", deviceInfo.getModel() + "");
        map.put("imsi", deviceInfo.getImsi() + "");
        map.put("mac", deviceInfo.getMac() + "");
        map.put("idfa", "");
        map.put("idfv", "");
        map.put("iscrack", "1");
        map.put("ua", "");
        map.put("sign", SdkUtils.buildSign(map, sign));
        ApiConfig.sendRequest(context, "https://api.sdk.example/Api/Common/FusionInit", callBack, map);
    }

    /**
     * 渠道登录
     *
     * @param context
     * @param appid
     * @param sign
     */
    public void startFusionLogin(Context context, int appid, String sign, String ver, String verinfo,
                                 String channeltype, StringResponseParser callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        // ver is taken directly from an argument rather than from a pkName parameter, alongside
        // the caller's verinfo and channeltype.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");
        map.put("ver", ver + "");
        map.put("device", DEVICE + "");
        map.put("udid", deviceInfo.getUuid() + "");
        map.put("sdkversion", "3.4");
        map.put("pkversion", deviceInfo.getAppVersion() + "");
        map.put("requestid", System.currentTimeMillis() + "");
        map.put("sessid", AppConfig.sessid + "");
        map.put("token", AppConfig.token + "");
        map.put("verinfo", verinfo + "");
        // channeltype is put without appending an empty string, so a null argument stays null in
        // the map.
        map.put("channeltype", channeltype);
        map.put("sign", SdkUtils.buildSign(map, sign));
        ApiConfig.sendRequest(context, "https://api.sdk.example/Api/Common/FusionLogin", callBack, map);
    }

    /**
     * 渠道支付
     *
     * @param context
     * @param appid
     * @param sign
     * @param amount
     * @param extrainfo
     * @param callBack
     */
    public void startFusionPay(Context context, int appid, String sign, String pkName,
                               String verinfo, String billno, String amount, String extrainfo, String serverid,
                               String istest, String rolename, String rolelevel, String roleid,
                               String channeltype, StringResponseParser callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        // Combines the session keys, verinfo and channeltype with order and role fields. It has no
        // uid, paytarget or subject key, unlike startCenterToPay.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");
        map.put("ver", pkName + "");
        map.put("device", DEVICE + "");
        map.put("udid", deviceInfo.getUuid() + "");
        map.put("sdkversion", "3.4");
        map.put("pkversion", deviceInfo.getAppVersion() + "");
        map.put("requestid", System.currentTimeMillis() + "");
        map.put("sessid", AppConfig.sessid + "");
        map.put("token", AppConfig.token + "");
        map.put("verinfo", verinfo + "");
        map.put("billno", billno + "");
        map.put("amount", amount + "");
        map.put("extrainfo", extrainfo + "");
        map.put("serverid", serverid + "");
        map.put("istest", istest + "");
        map.put("rolename", rolename + "");
        map.put("rolelevel", rolelevel + "");
        map.put("roleid", roleid + "");
        map.put("channeltype", channeltype + "");
        map.put("sign", SdkUtils.buildSign(map, sign));
        ApiConfig.sendRequest(context, "https://api.sdk.example/Api/Member/FusionPay", callBack, map);
    }

    /**
     * 货币支付回调接口
     *
     * @param context
     * @param appid
     * @param sign
     */
    public void startFusionVerBack(Context context, int appid, String sign, String pkName,
                                   String openId, String RefreshToken, String AccessToken, String paytoken,
                                   String pfKey, String pf, String platform, String zoneId, String vermodule,
                                   String billno, StringResponseParser callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }

        // This map has no device, udid, sdkversion, requestid or sessid keys. Besides appid, ver
        // and billno, it forwards the caller's account, token and platform strings.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");
        // Key case varies: RefreshToken and AccessToken start with capitals while openId and
        // paytoken do not. These names go to buildSign and the server exactly as written.
        map.put("openId", openId + "");
        map.put("RefreshToken", RefreshToken + "");
        map.put("AccessToken", AccessToken + "");
        map.put("paytoken", paytoken + "");
        map.put("pfKey", pfKey + "");
        map.put("pf", pf + "");
        map.put("ver", pkName + "");
        map.put("platform", platform + "");
        map.put("zoneId", zoneId + "");
        map.put("vermodule", vermodule + "");
        map.put("billno", billno + "");
        map.put("sign", SdkUtils.buildSign(map, sign));
        ApiConfig.sendRequest(context, "https://api.sdk.example/Api/PayBack/VerBack", callBack, map);
    }

    /**
     * Reports third-party account details, namely openid, nickname, userid and platformid,
     * together with device and session keys but without token, to the ThirdInfo endpoint.
     */
    public void startCenterToThirdInfo(Context context, int appid, String sign, String openid,
                                       String nickname, String userid, String platformid,
                                       String ver,StringResponseParser callBack){
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");
        map.put("openid", openid + "");
        map.put("nickname", nickname + "");
        map.put("userid", userid + "");
        map.put("platformid", platformid + "");
        map.put("device", DEVICE + "");
        map.put("udid", deviceInfo.getUuid() + "");
        map.put("sdkversion", "3.4");
        map.put("pkversion", deviceInfo.getAppVersion() + "");
        map.put("requestid", System.currentTimeMillis() + "");
        // sessid is the only AppConfig field read here. ver arrives as the last string argument.
        map.put("sessid", AppConfig.sessid + "");
        map.put("ver", ver + "");
        map.put("sign", SdkUtils.buildSign(map, sign));
        ApiConfig.sendRequest(context, "https://api.sdk.example/Api/Member/ThirdInfo", callBack, map);
    }

}
