/*
 * A singleton core that ties together the host activity, the asset-loaded SDKParams and the
 * plugins, and relays channel results to the IOnlySDKListener. init stores the activity, loads the
 * params, starts the OAID, ad log, ad, ad track and pay plugins, launches the background device
 * submit, and starts the user plugin last. A channel's onResult(1) sets channelInit and asks
 * ODManager to check the init, while a failed device submit reports 2 through onInitResult. A
 * login goes to the listener at once and is then verified against the Only server on a new thread,
 * and the verified token is kept until logout.
 */
package com.zallazo.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.zallazo.sdk.analytics.ODAgent;
import com.zallazo.sdk.analytics.ODManager;
import com.zallazo.sdk.base.IActivityCallback;
import com.zallazo.sdk.base.IOnlySDKListener;
import com.zallazo.sdk.log.Log;
import com.zallazo.sdk.plugin.OnlyAdLog;
import com.zallazo.sdk.plugin.OnlyAdTrack;
import com.zallazo.sdk.plugin.OnlyAdvertise;
import com.zallazo.sdk.plugin.OnlyOaid;
import com.zallazo.sdk.plugin.OnlyPay;
import com.zallazo.sdk.plugin.OnlyUser;
import com.zallazo.sdk.utils.EncryptUtils;
import com.zallazo.sdk.utils.OnlyHttpUtils;
import com.zallazo.sdk.verify.OToken;

import org.json.JSONObject;

import java.util.TreeMap;

/**
 * The SDK core: keeps the activity and the SDK params, loads the plugins, and passes what the
 * channel reports on to the platform listener.
 */
public class OnlySDK {
    private static OnlySDK instance;

    /** Set when the channel's init succeeded; init completes once the device submit succeeded too. */
    public boolean channelInit = false;

    /**
     * The current activity, replaced by each init or setContext; getSDKParams reads the assets
     * through it on first use.
     */
    private Activity context;
    private Application application;
    private SDKParams sdkParams;
    private IOnlySDKListener listener;
    private IActivityCallback activityCallback;
    /** Set by a switch of account: the next channel login is reported as the switch. */
    private boolean switchAccount = false;
    /**
     * Set only by a successful auth and cleared by onLogout; ODAgent.submitUserInfo sends user id
     * 0 while it is null.
     */
    private OToken token;

    private OnlySDK() {
    }

    public static OnlySDK getInstance() {
        // Creates the single instance on the first call; later calls return the same object.
        if (instance == null) instance = new OnlySDK();
        return instance;
    }

    public void init(Activity activity) {
        setContext(activity);
        application = activity.getApplication();
        // Reset on each init, so a channel init from an earlier run does not count toward the new
        // one.
        channelInit = false;
        // Loads the params first; a missing or unreadable only_sdk.properties throws a
        // RuntimeException out of init.
        getSDKParams();
        OnlyOaid.getInstance().init();
        OnlyAdLog.getInstance().init();
        OnlyAdvertise.getInstance().init();
        OnlyAdTrack.getInstance().init();
        OnlyPay.getInstance().init();
        // Runs on its own thread, so init returns before the device data is sent.
        ODAgent.getInstance().submitDeviceInfo(activity);
        OnlyUser.getInstance().init();
    }

    public Application getApplication() {
        return application;
    }

    /** Read from assets the first time it is asked for. */
    public SDKParams getSDKParams() {
        // Built from context, so setContext or init must come first; after that the same object is
        // returned even if the activity changes.
        if (sdkParams == null) sdkParams = new SDKParams(context);
        return sdkParams;
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public int getAppID() {
        // Parsed from the "appid" property on every call; getCurrChannel does the same with
        // "channel".
        return getSDKParams().getInt("appid");
    }

    public int getCurrChannel() {
        return getSDKParams().getInt("channel");
    }

    public String getSubChannel() {
        return getSDKParams().getString("subchannel");
    }

    public String getDemoAppkey() {
        return getSDKParams().getString("demo_appkey");
    }

    /** The token of the last accepted login, or null. */
    public OToken getToken() {
        return token;
    }

    public void setSDKListener(IOnlySDKListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(IActivityCallback callback) {
        this.activityCallback = callback;
    }

    public void runOnMainThread(Runnable runnable) {
        // Runs at once when already on the main thread. Otherwise it posts to a new main-looper
        // Handler, so the runnable runs later and the caller does not wait for it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /** A channel result; a successful channel init (1) waits for the device submit. */
    public void onResult(int code, String msg) {
        // Code 1 is not passed on: it only marks the channel as ready, and ODManager.checkInit
        // decides what follows. Every other code goes straight to the listener.
        if (code == 1) {
            channelInit = true;
            ODManager.getInstance().checkInit();
        } else if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onInitResult(int code, String msg) {
        if (listener != null) listener.onResult(code, msg);
    }

    /** The channel logged a user in: the login data is checked by the Only server. */
    public void onLoginResult(final String result) {
        // The flag is read and cleared first, so only the first login after onSwitchAccount is
        // reported as a switch.
        final boolean switched = switchAccount;
        switchAccount = false;
        if (listener != null) {
            if (switched) listener.onSwitchAccount(result);
            else listener.onLoginResult(result);
        }
        // The network call runs on a new thread, so onAuthResult reaches the listener off the main
        // thread; UI work there has to move back, for example through runOnMainThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OToken auth = auth(result);
                // A failed auth leaves any earlier token in place.
                if (auth.isSuc()) token = auth;
                if (listener != null) listener.onAuthResult(auth);
            }
        }).start();
    }

    private OToken auth(String extension) {
        try {
            // The TreeMap keeps keys in sorted order (appId, channelId, extension, subChannelId,
            // ts), so genSign always reads them in that fixed order.
            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("appId", "" + getAppID());
            params.put("channelId", "" + getCurrChannel());
            // A null subchannel becomes the text "null" through string concatenation.
            params.put("subChannelId", "" + getSubChannel());
            params.put("extension", extension);
            // Unix time in seconds.
            params.put("ts", "" + System.currentTimeMillis() / 1000);
            params.put("sign", EncryptUtils.genSign(params));
            String res = OnlyHttpUtils.httpGet(getSDKParams().getString("onlyserver") + "/auth", params);
            Log.d("OnlySDK", "auth result:" + res);
            JSONObject json = new JSONObject(res);
            // Any code other than 1 gives a failed token with user id 0.
            if (json.getInt("code") != 1) return new OToken(false, 0, false, null);
            JSONObject data = json.getJSONObject("data");
            // accountChannelId uses optString, so a missing value gives an empty string, while a
            // missing userID or isNewUser throws and lands in the catch.
            return new OToken(true, data.getInt("userID"), data.getBoolean("isNewUser"), data.optString("accountChannelId"));
        } catch (Exception e) {
            Log.e("OnlySDK", "auth failed.", e);
            return new OToken(false, 0, false, null);
        }
    }

    /** A switch of account began: the game is told the old account is gone. */
    public void onSwitchAccount() {
        // Only sets the flag; the next onLoginResult consumes it.
        switchAccount = true;
        if (listener != null) listener.onSwitchAccount();
    }

    public void onLogout() {
        // Clearing the token makes later role submits send user id 0 until the next successful
        // auth.
        token = null;
        if (listener != null) listener.onLogout();
    }

    public void onAdResult(int code, String msg) {
        if (listener != null) listener.onAdResult(code, msg);
    }

    public void onCreate() {
        if (activityCallback != null) activityCallback.onCreate();
    }

    public void onStart() {
        if (activityCallback != null) activityCallback.onStart();
    }

    public void onRestart() {
        if (activityCallback != null) activityCallback.onRestart();
    }

    public void onResume() {
        // The ad log plugin hears of resume and pause even when no activity callback is set.
        OnlyAdLog.getInstance().onResume();
        if (activityCallback != null) activityCallback.onResume();
    }

    public void onPause() {
        OnlyAdLog.getInstance().onPause();
        if (activityCallback != null) activityCallback.onPause();
    }

    public void onStop() {
        if (activityCallback != null) activityCallback.onStop();
    }

    public void onDestroy() {
        if (activityCallback != null) activityCallback.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) activityCallback.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) activityCallback.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        if (activityCallback != null) activityCallback.onBackPressed();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallback != null) activityCallback.onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) activityCallback.onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
