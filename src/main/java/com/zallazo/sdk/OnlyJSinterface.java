/*
 * Exposes native SDK calls to JavaScript running in a WebView. Methods marked @JavascriptInterface
 * can be called from the page. JSON string arguments are parsed with fastjson into PayParams,
 * AdvertiseEntity or UserExtraData and handed to OnlyPlatform or OnlyAdvertise. Replies reach the
 * page either as return values or as javascript: URLs loaded on the UI thread. Bridge calls arrive
 * on a WebView background thread, which is why work that touches the WebView or ad display is
 * posted through runOnUiThread.
 */
package com.zallazo.sdk;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zallazo.sdk.h5app.h5Activity;
import com.zallazo.sdk.platform.OnlyPlatform;
import com.zallazo.sdk.plugin.OnlyAdvertise;
import com.zallazo.sdk.util.CommParams;

public class OnlyJSinterface {
    /**
     * 上下文
     */
    private Activity mContext;

    private WebView mWebview;

    /**
     * Time of the last accepted login call in milliseconds. It is used for the 1500 ms debounce in
     * login.
     */
    private long lastToLoginTime = 0;

    public OnlyJSinterface(Activity context, WebView webView) {
        mContext = context;
        mWebview = webView;
    }

    /**
     * 浏览器端输出log
     */
    @JavascriptInterface
    public void androidlog(String msg) {
        Log.e("OnlySDK", msg);
    }

    /**
     * 浏览器端登录
     */
    @JavascriptInterface
    public void login() {
        // Login requests are dropped until h5Activity reports that initialization has finished.
        if (!h5Activity.isInit) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Only accepted calls update the timestamp. For example, calls at 1000, 2000 and 2600 ms
        // give gaps of 1000 and 1600 from 1000, so the call at 2000 is dropped and the call at
        // 2600 runs.
        if (currentTime - lastToLoginTime < 1500) {
            return;
        }
        lastToLoginTime = currentTime;
        OnlyPlatform.getInstance().login(mContext);
    }

    /**
     * 浏览器端登出
     */
    @JavascriptInterface
    public void logout() {
        OnlyPlatform.getInstance().logout();
    }

    /**
     * 浏览器端充值
     */
    @JavascriptInterface
    public void pay(String param) {
        // The parse is not inside a try/catch, so an exception from a malformed string leaves this
        // bridge call.
        PayParams payParams = JSON.toJavaObject(JSONObject.parseObject(param), PayParams.class);
        Log.e("OnlySDK", payParams.toString());
        OnlyPlatform.getInstance().pay(mContext, payParams);
    }

    @JavascriptInterface
    public void adinit() {
        Log.d("OnlySDK", "call adinit");
        OnlyAdvertise.getInstance().initAd();
    }

    @JavascriptInterface
    public void adload(String param) {
        Log.e("OnlySDK", "ad = " + param);
        AdvertiseEntity adinfo = JSON.toJavaObject(JSONObject.parseObject(param), AdvertiseEntity.class);
        OnlyAdvertise.getInstance().loadVideo(adinfo);
    }

    @JavascriptInterface
    public void adplay() {
        Log.d("OnlySDK", "call adplay");
        // Ad display is posted to the UI thread because this method runs on the bridge thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OnlyAdvertise.getInstance().showVideo(1, "extra");
            }
        });
    }

    /**
     * 浏览器端上传数据
     */
    @JavascriptInterface
    public void submitData(String param) {
        Log.e("OnlySDK", param);
        UserExtraData userExtraData = JSON.toJavaObject(JSONObject.parseObject(param), UserExtraData.class);
        Log.e("OnlySDK", userExtraData.toString());
        OnlyPlatform.getInstance().submitExtraData(userExtraData);
    }

    /**
     * 浏览器端切换账号
     */
    @JavascriptInterface
    public void switchlogin() {
        OnlyPlatform.getInstance().switchAccount();
    }

    /**
     * 初始化
     */
    @JavascriptInterface
    public void initsdk() {
        // Declared final so the Runnable below can capture it. If a put throws, the error is
        // logged and whatever was filled in is still sent.
        final org.json.JSONObject finalJobi = new org.json.JSONObject();
        try {
            finalJobi.put("os", "android");
            finalJobi.put("appID", OnlySDK.getInstance().getAppID());
            finalJobi.put("channelID", OnlySDK.getInstance().getCurrChannel());
        } catch (Exception e) {
            Log.e("OnlySDK", "channelId json err");
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Calls the page's initResult function with the JSON as its third argument. The
                // JSON uses double quotes, so it fits inside the single-quoted JavaScript string,
                // for example initResult('1','unkown','{"os":"android",...}').
                mWebview.loadUrl("javascript:initResult('1','unkown','" + finalJobi.toString() + "')");
            }
        });
    }

    @JavascriptInterface
    public String getDevicesInfo() {
       // Returns synchronously to the calling script, unlike initsdk, which answers through
       // loadUrl.
       return CommParams.getDeviceJson();
    }

    @JavascriptInterface
    public String getChannelMetaData(String key) {
        Log.e("OnlySDK", "----getChannelMetaData:" + key);
        String result = "";
        try {
            Log.e("OnlySDK", "----start get MetaData ");
            String value = OnlySDK.getInstance().getSDKParams().getString(key);
            Log.e("OnlySDK", "value:" + value);
            result = result + value;
            Log.e("OnlySDK", key + "---" + result);
        } catch (Exception e) {
            Log.e("OnlySDK", e.toString());
            e.printStackTrace();
        }
        return result;
    }

}
