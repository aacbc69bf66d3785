/*
 * Wraps the JLApi channel SDK behind a lazily created singleton that the KYUser and KYPay adapters
 * call into. initSDK must run first: it copies appid and appkey from OnlySDK's parameters into
 * static fields that login and pay reuse later. It also starts JLApi, registers a logout listener
 * and attaches an activity callback that forwards host lifecycle events to JLApi. Results go back
 * to the game through OnlySDK: onResult for init, onLogout for logouts and onLoginResult for login
 * data. Payment completion is only logged.
 */
package com.zallazo.sdk;

import android.content.Intent;
import android.content.res.Configuration;

import com.jl.sdk.common.ApiListenerInfo;
import com.jl.sdk.common.ExitListener;
import com.jl.sdk.common.InitListener;
import com.jl.sdk.common.JLApi;
import com.jl.sdk.common.UserApiListenerInfo;
import com.jl.sdk.model.LoginMessageinfo;
import com.jl.sdk.model.PaymentInfo;
import com.zallazo.sdk.log.Log;

import org.json.JSONObject;

public class KYSDK{
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static KYSDK instance;
    /**
     * Filled by initSDK and passed again on every login and pay call, so those calls depend on
     * initSDK having run.
     */
    private static int appId = 0;
    private static String appkey = "";

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private KYSDK() {

    }

    public static KYSDK getInstance() {
        if(instance == null) {
            instance = new KYSDK();
        }
        return instance;
    }

    /**
     * Reads the parameters before calling JLApi.initInterface, because that call and the stored
     * fields both need them. The listener turns the JLApi outcome into an OnlySDK result code.
     */
    public void initSDK() {
        appId = OnlySDK.getInstance().getSDKParams().getInt("appid");
        appkey = OnlySDK.getInstance().getSDKParams().getString("appkey");
        JLApi.initInterface(OnlySDK.getInstance().getContext(), appId, appkey, new InitListener() {
            @Override
            public void fail(String s) {
                Log.d("kysdk",s);
                // Code 2 carries the failure text from JLApi. Success sends code 1 below.
                OnlySDK.getInstance().onResult(2,"failed:"+s);
            }

            @Override
            public void Success(String s) {
                Log.d("kysdk","初始化成功"+s);
                OnlySDK.getInstance().onResult(1,"success");
            }
        });
        // Passes logouts raised inside JLApi back to OnlySDK, so the game also sees logouts it did
        // not start itself.
        JLApi.setUserListener(new UserApiListenerInfo(){
            @Override
            public void onLogout(Object obj) {
                OnlySDK.getInstance().onLogout();
            }
        });

        // Each override calls super first and then forwards the event to JLApi with the OnlySDK
        // activity. onConfigurationChanged and onRequestPermissionResult only call super and are
        // not forwarded.
        OnlySDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){

            @Override
            public void onCreate() {
                super.onCreate();
                JLApi.onCreate(OnlySDK.getInstance().getContext());
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                JLApi.onActivityResult(OnlySDK.getInstance().getContext(),requestCode,resultCode,data);
            }

            @Override
            public void onStart() {
                super.onStart();
                JLApi.onStart(OnlySDK.getInstance().getContext());
            }

            @Override
            public void onRestart() {
                super.onRestart();
                JLApi.onRestart(OnlySDK.getInstance().getContext());
            }

            @Override
            public void onStop() {
                super.onStop();
                JLApi.onStop(OnlySDK.getInstance().getContext());
            }

            @Override
            public void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                // JLApi.onNewIntent takes only the intent, not the activity.
                JLApi.onNewIntent(intent);
            }

            @Override
            public void onResume() {
                super.onResume();
                JLApi.onResume(OnlySDK.getInstance().getContext());
            }

            @Override
            public void onPause() {
                super.onPause();
                JLApi.onPause(OnlySDK.getInstance().getContext());
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                super.onConfigurationChanged(newConfig);
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                JLApi.onDestroy(OnlySDK.getInstance().getContext());
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionResult(requestCode, permissions, grantResults);
            }
        });
    }

    /**
     * Chooses a JLApi event name by data type: 2 gives createRole, 3 gives enterServer and 4 gives
     * levelUp. Any other type sends nothing. Numeric fields are turned into strings with +"", and
     * the last argument is the current time in milliseconds. Exceptions are logged and swallowed,
     * so a reporting failure never reaches the caller.
     */
    public void submitData(UserExtraData data) {
        try {
            switch (data.getDataType()) {
                case 2:
                    JLApi.setExtData(OnlySDK.getInstance().getContext(), "createRole", data.getRoleID(), data.getRoleName(), data.getRoleLevel(), data.getServerID()+"", data.getServerName(), "0", data.getVip(), "wu", data.getRoleCreateTime()+"", System.currentTimeMillis()+"");
                    break;
                case 3:
                    JLApi.setExtData(OnlySDK.getInstance().getContext(), "enterServer", data.getRoleID(), data.getRoleName(), data.getRoleLevel(), data.getServerID()+"", data.getServerName(), "0", data.getVip(), "wu", data.getRoleCreateTime()+"", System.currentTimeMillis()+"");
                    break;
                case 4:
                    JLApi.setExtData(OnlySDK.getInstance().getContext(), "levelUp", data.getRoleID(), data.getRoleName(), data.getRoleLevel(), data.getServerID()+"", data.getServerName(), "0", data.getVip(), "wu", data.getRoleCreateTime()+"", System.currentTimeMillis()+"");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.d("OnlySDK",e.toString());
        }
    }

    /**
     * A failed exit does nothing, so the game keeps running. A successful exit finishes the
     * activity and then ends the process.
     */
    public void exit() {
        JLApi.exit(OnlySDK.getInstance().getContext(), new ExitListener() {
            @Override
            public void fail(String s) {}
            @Override
            public void ExitSuccess(String s) {
                OnlySDK.getInstance().getContext().finish();
                System.exit(0);
            }
        });
    }

    /**
     * Uses the appId and appkey cached by initSDK. The game is notified only when JLApi passes a
     * non-null LoginMessageinfo.
     */
    public void login() {
        JLApi.login(OnlySDK.getInstance().getContext(), appId, appkey, new ApiListenerInfo(){
            @Override
            public void onSuccess(Object obj) {
                if(obj != null) {
                    LoginMessageinfo data = (LoginMessageinfo)obj;
                    String gametoken = data.getGametoken();
                    String time = data.getTime();
                    String uid = data.getUid();
                    String sessid = data.getSessid();
                    try {
                        // Repackages the login fields as a JSON string. For example, uid 42 gives
                        // {"uid":"42","token":...,"time":...,"sessid":...}. Note that the
                        // gametoken value goes under the key "token". If the JSON step fails, it
                        // is only logged and no login result is sent.
                        JSONObject jobi = new JSONObject();
                        jobi.put("uid",uid);
                        jobi.put("token",gametoken);
                        jobi.put("time",time);
                        jobi.put("sessid",sessid);
                        OnlySDK.getInstance().onLoginResult(jobi.toString());
                    }catch (Exception e){
                        Log.e("OnlySDK","login json err");
                    }
                }
            }
        });
    }

    public void switchAccount() {
        JLApi.switchAccount(OnlySDK.getInstance().getContext());
    }

    public void showAccountCenter() {

    }

    /**
     * Makes the same JLApi.switchAccount call as switchAccount.
     */
    public void logout() {
        JLApi.switchAccount(OnlySDK.getInstance().getContext());
    }

    public void pay(PayParams params)  {
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.setAppid(appId);
        paymentInfo.setAppKey(appkey);
        paymentInfo.setAgent("");
        // Treats the price as hundredths. For example, 600 becomes "6.0" through 600/100.0+"", and
        // that text goes through JLApi.subZeroAndDot before it becomes the amount.
        paymentInfo.setAmount(JLApi.subZeroAndDot(params.getPrice()/100.0+""));
        // The game's order ID is passed through as the bill number, with the extension as extra
        // info.
        paymentInfo.setBillno(params.getOrderID());
        paymentInfo.setExtrainfo(params.getExtension());
        paymentInfo.setSubject(params.getProductDesc());
        paymentInfo.setIstest("");
        paymentInfo.setRoleid(params.getRoleId());
        paymentInfo.setRolename(params.getRoleName());
        paymentInfo.setRolelevel(params.getRoleLevel()+"");
        paymentInfo.setServerid(params.getServerId());
        paymentInfo.setUid("");
        // The callback only logs the data it receives. No payment result is forwarded to OnlySDK.
        JLApi.payment(OnlySDK.getInstance().getContext(), paymentInfo, new ApiListenerInfo() {
            @Override
            public void onSuccess(Object data) {

                if (data != null) {

                    Log.i("kysdk","充值界面关闭"+data.toString());

                }

            }
        });
    }


}
