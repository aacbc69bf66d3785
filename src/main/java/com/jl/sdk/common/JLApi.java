/*
 * Routes a game's init, login, payment and role reports through JlSDK's fusion calls and
 * VivoUnionSDK, keeping session data in static fields and in AppConfig. initInterface must run
 * first: it stores the game id and key in AppConfig, loads the union app id and key, creates
 * accountStore, and starts the fusion init. login signs the user in with VivoUnionSDK and forwards
 * the account to the fusion login, after which loginSuccess copies the returned tokens and URLs
 * into AppConfig. payment asks for a fusion order, keeps its notify URL in callurl, and
 * payWithThirdPlatform signs the order with openid, appid and appkey for VivoUnionSDK.payV2.
 */
package com.jl.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jl.fsdk.model.FusionPayOrder;
import com.jl.fsdk.model.OrderBean;
import com.jl.fsdk.model.RoleInfoBean;
import com.jl.fsdk.utils.VivoSign;
import com.jl.sdk.activity.JlUserinfoActivity;
import com.jl.sdk.json.AppConfig;
import com.jl.sdk.json.StringResponseParser;
import com.jl.sdk.json.ResponseParser;
import com.jl.sdk.json.InitResponse;
import com.jl.sdk.model.LoginMessageinfo;
import com.jl.sdk.model.PaymentInfo;
import com.jl.sdk.sdk.JlSDK;
import com.jl.sdk.json.AccountStore;
import com.jl.sdk.json.FileCache;
import com.jl.sdk.json.SdkUtils;
import com.jl.sdk.push.PushService;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Properties;

public class JLApi {
    /**
     * openid is written by the VivoUnionSDK login callback. appid and appkey are loaded in
     * initInterface. callurl is written by each successful createOrder. payWithThirdPlatform reads
     * all four, so login and order creation must come before it.
     */
    public static String openid;
    public static String appid;
    public static String appkey;
    public static String callurl;

    /**
     * Created in initInterface. loginSuccess writes through it, so a login before init fails on
     * the null store and is reported through loginFail.
     */
    public static AccountStore accountStore;
    /**
     * Must be set through setUserListener before switchAccount is called, because switchAccount
     * calls it without a null check.
     */
    public static UserApiListenerInfo userlistenerinfo;

    /**
     * AppConfig.appId and appKey are set before the request because later fusion login and pay
     * calls read them from there. Every failure path reports "fail": transport failure, null
     * response, JSON error or an unsuccessful init.
     */
    public static void initInterface(final Context context, int gameid, String appKey, final InitListener listener) {
        accountStore = new AccountStore(context);
        AppConfig.appId = gameid;
        AppConfig.appKey = appKey;
        Properties pp = SdkUtils.loadProperties(context);
        appid = pp.getProperty("union_appid");
        appkey = pp.getProperty("union_appkey");
        JlSDK.get().startFusionInit(context, gameid, appKey, SdkUtils.getChannel(context), new StringResponseParser() {
            @Override
            public void onFailure(int i, String s) {
                listener.fail("fail");
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        InitResponse initMsg = (InitResponse) ResponseParser.parseInitResponse(response);
                        // sessid, token, qq and phone are stored before isSuccess is checked, so
                        // they are kept even when init is reported as failed.
                        AppConfig.sessid = initMsg.getSessid();
                        AppConfig.token = initMsg.getToken();
                        AppConfig.initMap.put("qq", String.valueOf(initMsg.getQq()));
                        AppConfig.initMap.put("phone", String.valueOf(initMsg.getPhone()));
                        if (initMsg.isSuccess()) {
                            initSdk(context, listener);
                        } else {
                            listener.fail("fail");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.fail("fail");
                    }
                } else {
                    listener.fail("fail");
                }
            }
        });
    }

    /**
     * The account callback is registered before VivoUnionSDK.login so that the login result has a
     * receiver. The gameid and appKey parameters are not used; the fusion login takes them from
     * AppConfig instead.
     */
    public static void login(final Activity activity, int gameid, String appKey, final ApiListenerInfo listener) {

        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String username, String openid, String authtoken) {
                JSONObject jsun = new JSONObject();
                try {
                    // openid is kept statically because payWithThirdPlatform later signs orders
                    // with it. Any exception while building the JSON or starting the login is
                    // swallowed, so the listener then hears nothing.
                    JLApi.openid = openid;
                    jsun.put("username", username);
                    jsun.put("openid", openid);
                    jsun.put("authtoken", authtoken);
                    logindatasucces(activity, jsun, listener);
                    shimingzhi(activity);
                } catch (Exception e) {

                }
            }

            @Override
            public void onVivoAccountLogout(int code) {
                loginFail(listener);
            }

            @Override
            public void onVivoAccountLoginCancel() {

            }
        });
        VivoUnionSDK.login(activity);
    }

    public static void setUserListener(UserApiListenerInfo listener) {
        userlistenerinfo = listener;
    }

    /**
     * Copies the stored account name, password and uid from preferences into the file cache, with
     * an empty fourth value.
     */
    public static void saveUserToSd(Activity activity) {
        AccountStore store = new AccountStore(activity);
        new FileCache().writeCache(store.getPref("jl_account_file_name", "jl_account_1"),
                store.getPassword("jl_password_1"), store.getPref("jl_account_file_name", "jl_uid_1"), "");
    }

    /**
     * Only delegates to createOrder; the result arrives asynchronously on the listener.
     */
    public static void payment(Activity context, PaymentInfo paymentInfo, ApiListenerInfo listener) {
        createOrder(context, paymentInfo, listener);
    }

    /**
     * Clears the "gameuser" preferences, which hold the game URL and the role data saved by
     * setExtData, and then tells the user listener "logout".
     */
    public static void switchAccount(Context context) {


        new AccountStore(context).clearPrefs("gameuser");
        JLApi.userlistenerinfo.onLogout("logout");

    }


    public static void onCreate(Activity activity) {

        Log.i("kk", "onCreate");

    }

    public static void onStart(Activity activity) {

        Log.i("kk", "onStart");

    }

    /**
     * Only pause, resume and destroy reach PushService. The other lifecycle hooks only log.
     */
    public static void onPause(Activity activity) {
        PushService.onPause();

    }

    public static void onStop(Activity activity) {
        Log.i("kk", "onstop");

    }

    public static void onDestroy(Activity activity) {
        PushService.closeSchedule();
    }

    public static void onRestart(Activity activity) {

        Log.i("kk", "onRestart");

    }

    public static void onResume(Activity activity) {
        PushService.onResume();
    }

    public static void onNewIntent(Intent intent) {
        Log.i("kk", "onNewIntent");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i("kk", "onActivityResult");
    }

    /**
     * 上报角色信息
     *
     * @param scene        游戏信息上报场景
     * @param roleId       游戏角色id
     * @param roleName     游戏角色名称
     * @param roleLevel    游戏等级
     * @param serverId     游戏服务器id
     * @param serverName   游戏服务器名称
     * @param gameCoins    游戏币余额
     * @param ext7         未使用
     * @param guild        帮派
     * @param createTime   角色创建时间
     * @param upgradeTime  角色升级时间
     */
    public static void setExtData(final Context context, String scene, String roleId, String roleName, String roleLevel, String serverId,
                                               String serverName, String gameCoins, String ext7, String guild, String createTime, String upgradeTime) {

        // gameCoins, guild and the two times only appear in this log. ext7 is not used at all.
        Log.i("kk", "额外信息场景" + scene + "角色id" + roleId + "角色名" + roleName + "角色等级" + roleLevel + "服务器id" + serverId +
                "服务器名" + serverName + "游戏币余额" + gameCoins + "帮派" + guild + "创建时间" + createTime + "升级时间" + upgradeTime
        );

        // Only id, level, name, server id and server name reach VivoUnionSDK. VivoRoleInfo takes
        // level before name, unlike this method's parameters.
        VivoRoleInfo vo = new VivoRoleInfo(roleId, roleLevel, roleName, serverId, serverName);


        VivoUnionSDK.reportRoleInfo(vo);
        // These values share the "gameuser" group that switchAccount clears, so a switch wipes the
        // saved role.
        AccountStore store = new AccountStore(context);
        store.putPref("gameuser", "roleId", roleId);
        store.putPref("gameuser", "zoneId", serverId);
        store.putPref("gameuser", "zoneName", serverName);
        store.putPref("gameuser", "roleName", roleName);
        store.putPref("gameuser", "roleLevel", roleLevel);


    }


    /**
     * Cancel maps to fail("fail") and confirm to ExitSuccess("exit"). Whether the game actually
     * quits is left to the listener.
     */
    public static void exit(Activity activity, final ExitListener listener) {

        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitCancel() {
                listener.fail("fail");
            }

            @Override
            public void onExitConfirm() {
                listener.ExitSuccess("exit");
            }
        });

    }

    /**
     * Reports success at once, with no further setup.
     */
    public static void initSdk(Context context, InitListener listener) {

        listener.Success("success");

    }

    /**
     * The fusion order request carries the bill number, amount, extra info, server, test flag and
     * role data from payInfo, with empty strings in the two blank slots. Only a successful order
     * goes on to VivoUnionSDK. Every other outcome ends with onSuccess("close").
     */
    public static void createOrder(final Activity activity, final PaymentInfo payInfo, final ApiListenerInfo listener) {
        JlSDK.get().startFusionPay(activity, AppConfig.appId, AppConfig.appKey,
                SdkUtils.getChannel(activity), "", payInfo.getBillno(), payInfo.getAmount(),
                payInfo.getExtrainfo(), payInfo.getServerid(), payInfo.getIstest(), payInfo.getRolename(),
                payInfo.getRolelevel(), payInfo.getRoleid(), "", new StringResponseParser() {
                    @Override
                    public void onFailure(int i, String s) {
                       // A transport failure is reported as "close" through onSuccess, the same
                       // callback used when payment finishes.
                       listener.onSuccess("close");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            FusionPayOrder fusionOrder = new FusionPayOrder();
                            try {
                                JSONObject object = new JSONObject(response);
                                // optBoolean yields false when "result" is missing, so a response
                                // without it takes the error branch and shows msg.
                                boolean result = object.optBoolean("result");
                                fusionOrder.setResult(result);
                                fusionOrder.setMsg(object.optString("msg"));
                                if (result) {
                                    JSONObject data = object.optJSONObject("data");
                                    fusionOrder.setUid(data.optString("uid"));
                                    fusionOrder.setOrderid(data.optString("orderid"));
                                    fusionOrder.setPayself(data.optString("payself"));
                                    fusionOrder.setPurl(data.optString("purl"));
                                    // callurl is overwritten by each order and read by
                                    // payWithThirdPlatform as the payment notify URL.
                                    callurl =data.optString("notifyurl");
                                    payWithThirdPlatform(activity, payInfo, fusionOrder, listener);
                                } else {
                                    Toast.makeText(activity, object.optString("msg"), Toast.LENGTH_LONG).show();
                                    listener.onSuccess("close");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                                listener.onSuccess("close");
                            }
                        }
                    }
                });
    }


    /**
     * The account JSON is wrapped in brackets, so for example
     * {"username":"a","openid":"b","authtoken":"c"} is sent as a one-element JSON array string. A
     * null response and a transport failure both end in loginFail.
     */
    public static void logindatasucces(final Activity activity, JSONObject obj, final ApiListenerInfo listener) {
        JlSDK.get().startFusionLogin(activity, AppConfig.appId, AppConfig.appKey,
                SdkUtils.getChannel(activity), "[" + obj.toString() + "]", "", new StringResponseParser() {
                    @Override
                    public void onFailure(int i, String s) {
                       loginFail(listener);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            loginSuccess(activity,response, listener);
                        } else {
                            loginFail(listener);
                        }
                    }
                });
    }

    /**
     * On success the AppConfig fields, the game URL preference and PushService are all set up
     * before the listener is told. The listener's callback can therefore read uid, gametoken and
     * the URLs. Any exception, including a missing "data" object or a null accountStore, ends in
     * loginFail.
     */
    public static void loginSuccess(Activity activity,String str, ApiListenerInfo listener) {
        LoginMessageinfo loginMessageinfo = new LoginMessageinfo();
        try {
            JSONObject object = new JSONObject(str);
            boolean result = object.optBoolean("result");

            loginMessageinfo.setMsg(object.optString("msg"));
            if (result) {
                loginMessageinfo.setResult("success");
                JSONObject data = object.optJSONObject("data");
                loginMessageinfo.setTime(data.optString("time"));
                loginMessageinfo.setGametoken(data.optString("gametoken"));
                loginMessageinfo.setUid(data.optString("uid"));
                // sessid comes from the earlier init response, not from this login reply.
                loginMessageinfo.setSessid(AppConfig.sessid);

                AppConfig.gametoken = data.optString("gametoken");
                AppConfig.time = data.optString("time");
                AppConfig.uid = data.optString("uid");
                AppConfig.userUrl = data.optString("userurl");
                AppConfig.orderUrl = data.optString("orderurl");
                AppConfig.nickname =data.optString("uname");

                accountStore.putPref("gameuser","gameurl",data.optString("gameurl"));
                // 1000 * 60 gives 60000. It is written before the service is started.
                PushService.startTime = 1000 * 60;
                activity.startService(new Intent(activity, PushService.class));
                // Opens the info page only when the reply has a non-empty "valid" URL.
                turnToIntent(activity,data.optString("valid"));
                listener.onSuccess(loginMessageinfo);
            } else {
                // On a rejected login the listener is told first, then the server's msg is shown.
                loginFail(listener);
                Toast.makeText(activity,object.optString("msg"),Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            loginFail(listener);
        }
    }



    /**
     * Failure is reported through onSuccess, with result "fail", msg "登录失败" and empty time, token,
     * uid and session, so callers must check getResult.
     */
    public static void loginFail(ApiListenerInfo listener) {
        LoginMessageinfo loginMessageinfo = new LoginMessageinfo();
        loginMessageinfo.setMsg("登录失败");
        loginMessageinfo.setResult("fail");
        loginMessageinfo.setTime("");
        loginMessageinfo.setGametoken("");
        loginMessageinfo.setUid("");
        loginMessageinfo.setSessid("");
        listener.onSuccess(loginMessageinfo);
    }

    public static void payWithThirdPlatform(final Activity activity, final PaymentInfo payInfo, FusionPayOrder fusionOrder, final ApiListenerInfo listener) {


        // The order id fills both id slots of OrderBean, and the subject is used twice. The amount
        // is cleaned by subZeroAndDot, rounded to a whole number and then multiplied by 100. For
        // example, "6.00" becomes "6", then 6, then "600". A non-numeric amount makes parseDouble
        // throw here.
        OrderBean bean = new OrderBean(fusionOrder.orderid,fusionOrder.orderid,callurl, ""+Math.round(Double.parseDouble(subZeroAndDot(payInfo.getAmount()))*100),
                payInfo.getSubject(), payInfo.getSubject(),
                new RoleInfoBean("", "", payInfo.getRolelevel(), "", payInfo.getRoleid(),
                        payInfo.getRolename(), payInfo.getServerid()));


        // Any pay result code, success or not, is reported to the listener as "close".
        VivoUnionSDK.payV2(activity, VivoSign.createPayInfo(openid, bean, appid,appkey), new VivoPayCallback() {
            @Override
            public void onVivoPayResult(int code, OrderResultInfo orderResultInfo) {
                listener.onSuccess("close");
            }
        });

    }



    /**
     * FLAG_ACTIVITY_NEW_TASK with SINGLE_TOP reuses a JlUserinfoActivity that is already on top
     * instead of stacking another one. AppConfig.show is set before the start.
     */
    private static void turnToIntent(Activity activity,String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AppConfig.show = true;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("url", url);
        intent.setClass(activity, JlUserinfoActivity.class);
        activity.startActivity(intent);
    }


    /**
     * The real-name result is requested right after login, but both callbacks are empty, so the
     * outcome is not used.
     */
    public static void shimingzhi(Activity activity) {
        VivoUnionSDK.getRealNameInfo(activity, new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean b, int code) {
            }

            @Override
            public void onGetRealNameInfoFailed() {
            }
        });
    }


    /**
     * Trailing zeros are trimmed only when a dot appears after the first character. So "12.50"
     * becomes "12.5" and "10.00" becomes "10", while "100" stays "100".
     */
    public static String subZeroAndDot(String s) {
        if (s.indexOf(".") > 0) {
            // The lazy 0+? is still anchored at the end, so the match begins at the first zero of
            // the trailing run and removes the whole run. A lone dot left at the end is then
            // dropped by the next line.
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }


}
