/*
 * Gives a game one singleton front end over the OnlySDK core and the user and pay plugins. init
 * installs a listener on OnlySDK that turns raw result codes and auth tokens into calls on the
 * game's OnlyInitListener, and also feeds the OnlyAdTrack, OnlyAdLog and ODAgent analytics. The
 * other methods post plugin calls to the main thread, and several first set OnlySDK's context to
 * the given activity. Two fields carry state between calls. payData is set by pay and read when a
 * pay result code arrives. isSwitchAccount is set by login or switch results and read when the
 * following auth result arrives.
 */
package com.zallazo.sdk.platform;

import android.app.Activity;

import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.PayParams;
import com.zallazo.sdk.ProductQueryResult;
import com.zallazo.sdk.UserExtraData;
import com.zallazo.sdk.analytics.ODAgent;
import com.zallazo.sdk.base.IOnlySDKListener;
import com.zallazo.sdk.log.Log;
import com.zallazo.sdk.plugin.OnlyAdLog;
import com.zallazo.sdk.plugin.OnlyAdTrack;
import com.zallazo.sdk.plugin.OnlyPay;
import com.zallazo.sdk.plugin.OnlyUser;
import com.zallazo.sdk.verify.OToken;

import java.util.List;

/**
 * 平台，基础类，提供发行的常规接口。
 */
public class OnlyPlatform {

    /**
     * Created on the first getInstance call. The constructor is private, so getInstance is the
     * only source of an instance.
     */
    private static OnlyPlatform instance = null;
    /**
     * Set true by onSwitchAccount(String) and false by onLoginResult. onAuthResult reads it to
     * choose between a switch and a normal login, so one of those calls must come before the
     * matching auth result.
     */
    private  boolean isSwitchAccount = false;
    /**
     * Params of the last pay call. They are null until pay is first called and are read by result
     * codes 10, 11 and 33 for analytics.
     */
    private PayParams payData;
    private OnlyPlatform() {
    }

    private String h5gameUrl;

    public String getH5gameUrl() {
        return h5gameUrl;
    }

    public void setH5gameUrl(String h5gameUrl) {
        this.h5gameUrl = h5gameUrl;
    }

    public static OnlyPlatform getInstance() {
        if (instance == null) {
            instance = new OnlyPlatform();
        }
        return instance;
    }

    /**
     * 初始化SDK
     */
    public void init(Activity context, final OnlyInitListener callback) {
        // With a null listener this only logs, so OnlySDK is neither given a listener nor
        // initialized.
        if (callback == null) {
            Log.d("OnlySDK", "OnlyInitListener must be not null.");
        } else {
            try {

                OnlySDK.getInstance().setSDKListener(new IOnlySDKListener() {

                    @Override
                    public void onResult(final int code, final String msg) {
                        // Every code is logged, then dispatched on the main thread. Codes 1 and 2
                        // go to onInitResult, 5 goes to onLoginResult with no token, and 10, 11,
                        // 33, 34 and 35 go to onPayResult. Any other code goes to onResult, for
                        // example 6 for login cancel or 8 and 9 for logout.
                        Log.d("OnlySDK", "onResult.code:" + code + ";msg:" + msg);
                        OnlySDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                switch (code) {
                                    case 1:
                                        callback.onInitResult(1, msg);
                                        break;
                                    case 2:
                                        callback.onInitResult(2, msg);
                                        break;
                                    case 5:
                                        callback.onLoginResult(5, null);
                                        break;
                                    case 10:
                                        Log.e("OnlySDK", String.valueOf(payData));
                                        // 支付成功
                                        if (payData != null) {
                                            OnlyAdTrack.getInstance().pay(payData);
                                            OnlyAdLog.getInstance().pay(payData, true);
                                        } else {
                                            Log.e("OnlySDK", " pay success ,payData null");
                                        }
                                        callback.onPayResult(10, msg);
                                        break;
                                    case 11:
                                        // Failure codes 11 and 33 log the stored params to
                                        // OnlyAdLog with false. OnlyAdTrack sees only successes.
                                        if (payData != null) {
                                            OnlyAdLog.getInstance().pay(payData, false);
                                        }
                                        callback.onPayResult(11, msg);
                                        break;
                                    case 33:
                                        if (payData != null) {
                                            OnlyAdLog.getInstance().pay(payData, false);
                                        }
                                        callback.onPayResult(33, msg);
                                        break;
                                    case 34:
                                        callback.onPayResult(34, msg);
                                        break;
                                    case 35:
                                        callback.onPayResult(35, msg);
                                        break;

                                    default:
                                        callback.onResult(code, msg);
                                }
                            }
                        });
                    }

                    @Override
                    public void onLogout() {
                        OnlySDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLogout();
                            }
                        });
                    }

                    // The no-argument switch event reaches the game as onLogout, on the main
                    // thread.
                    @Override
                    public void onSwitchAccount() {
                        OnlySDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLogout();
                            }
                        });
                    }

                    @Override
                    public void onLoginResult(String data) {
                        Log.e("OnlySDK", "SDK 登录成功,不用做处理，在onAuthResult中处理登录成功, 参数如下:");
                        Log.d("OnlySDK", data);
                        isSwitchAccount = false;
                    }

                    @Override
                    public void onSwitchAccount(String data) {
                        Log.d("OnlySDK", "SDK 切换帐号并登录成功,不用做处理，在onAuthResult中处理登录成功, 参数如下:");
                        Log.d("OnlySDK", data);
                        isSwitchAccount = true;
                    }

                    // The game callback is posted to the main thread, while the analytics calls
                    // below run directly on the calling thread.
                    @Override
                    public void onAuthResult(final OToken authResult) {

                        OnlySDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed switch only logs and the game gets no callback. A
                                // normal login reports code 4 on success and 5 on failure, both
                                // with the token.
                                if (isSwitchAccount) {
                                    if (authResult.isSuc()) {
                                        callback.onSwitchAccount(authResult);
                                    } else {
                                        Log.e("OnlySDK", "switch account auth failed.");
                                    }
                                } else {
                                    if (!authResult.isSuc()) {
                                        callback.onLoginResult(5, authResult);
                                    } else {
                                        callback.onLoginResult(4, authResult);
                                    }
                                }
                            }
                        });

                        // OnlyAdLog is initialized on every auth result, but it registers the user
                        // only on success. Any exception is logged and does not reach the caller.
                        try {
                            OnlyAdLog.getInstance().initSdk();
                            if (authResult.isSuc()) {
                                // The current channel becomes text through concatenation. The user
                                // id and account channel id are converted with String.valueOf.
                                OnlyAdLog.getInstance().register(String.valueOf(authResult.getUserID()), OnlySDK.getInstance().getCurrChannel()+"",
                                        authResult.isNewUser(), String.valueOf(authResult.getAccountChannelId()), true);
                            }
                        } catch (Exception e) {
                            Log.e("OnlySDK", e.toString());
                        }

                        // This is a separate try, so an exception in the OnlyAdLog step above does
                        // not skip this call.
                        try {
                            ODAgent.getInstance().submitAdInfoOaid();
                        } catch (Exception e) {
                            Log.e("OnlySDK", e.toString());
                        }
                    }

                    @Override
                    public void onProductQueryResult(List<ProductQueryResult> result) {
                        // A null list only logs. Unlike the result codes, this method and
                        // onAdResult call the game on whatever thread delivered them.
                        if (result == null) {
                            Log.e("OnlySDK", "product query result with null. ");
                        } else {
                            Log.e("OnlySDK", "product query result:" + result.size());
                            callback.onProductQueryResult(result);
                        }
                    }

                    @Override
                    public void onAdResult(int code, String msg) {
                        Log.e("OnlySDK", "onAdResult.code:" + code + ";msg:" + msg);
                        callback.onAdResult(code, msg);
                    }
                });
                // The listener is set before init, so results raised during init or onCreate
                // already reach the game. Any exception is reported as init code 2 with its
                // message.
                OnlySDK.getInstance().init(context);
                OnlySDK.getInstance().onCreate();
            } catch (Exception e) {
                callback.onInitResult(2, e.getMessage());
                Log.e("OnlySDK", "init failed.", e);
                e.printStackTrace();
            }
        }
    }

    /**
     * 登录
     */
    public void login(final Activity context) {
        // Stores the activity as OnlySDK's context before posting, so code that builds UI from
        // that context uses this activity.
        OnlySDK.getInstance().setContext(context);
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OnlyUser.getInstance().login();
            }
        });
    }

    /**
     * 登出
     */
    public void logout() {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Skipped silently when the user plugin does not support logout; no result is sent
                // in that case.
                if (OnlyUser.getInstance().isSupport("logout")) {
                    OnlyUser.getInstance().logout();
                }
            }
        });
    }

    /**
     * 切换帐号
     */
    public void switchAccount() {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OnlyUser.getInstance().switchLogin();
            }
        });
    }

    /**
     * 显示帐号中心
     */
    public void showAccountCenter() {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (OnlyUser.getInstance().isSupport("showAccountCenter")) {
                    OnlyUser.getInstance().showAccountCenter();
                }
            }
        });
    }

    /**
     * 提交用户数据
     */
    public void submitExtraData(final UserExtraData data) {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Analytics receives the data before the channel plugin.
                ODAgent.getInstance().submitUserInfo(data);
                OnlyUser.getInstance().submitExtraData(data);
            }
        });
    }

    /**
     * 渠道退出接口
     */
    public void exitSDK(final OnlyExitListener callback) {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // If the plugin supports exit, it handles the flow. Otherwise the game's
                // onGameExit runs when a callback was given.
                if (OnlyUser.getInstance().isSupport("exit")) {
                    OnlyUser.getInstance().exit();
                } else {
                    if (callback != null) {
                        callback.onGameExit();
                    }
                }
            }
        });
    }

    /**
     * 支付
     */
    public void pay(final Activity context, final PayParams data) {
        // Stored before the main-thread post, so it is in place when the pay result codes read it.
        // A later pay call overwrites it.
        this.payData = data;
        OnlySDK.getInstance().setContext(context);
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OnlyPay.getInstance().pay(data);
            }
        });
    }


    /**
     * 查询条目
     */
    public void queryProducts(final Activity context) {
        OnlySDK.getInstance().setContext(context);
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OnlyUser.getInstance().queryProducts();
            }
        });
    }

}
