// Stand-in for the vivo union SDK (com.vivo.unionsdk.open.VivoUnionSDK, outside code): the phone
// vendor's sign-in, billing, exit, role report and real-name service. Sign-in asks for an account
// name in a plain dialog; billing checks the order signature with the app's union key and answers
// unpaid unless a test's own call to setPaid(true) says the player paid; exit asks and answers
// confirm or cancel. The app's union id and key are those the vendor would hold for the app: the
// union_appid/union_appkey of the shipped jl.properties.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import java.security.MessageDigest;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";
    /** Pay answers: paid, not paid, refused (bad app id or signature). */
    private static final int PAY_OK = 0;
    private static final int PAY_UNPAID = -1;
    private static final int PAY_REFUSED = -2;

    private static VivoAccountCallback accountCallback;
    private static String openid;
    private static boolean paid;

    /** Test hook: whether the player pays the next orders. */
    public static void setPaid(boolean p) {
        paid = p;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        final EditText name = new EditText(activity);
        name.setHint("vivo account");
        new AlertDialog.Builder(activity)
                .setTitle("vivo login")
                .setView(name)
                .setCancelable(false)
                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String username = name.getText().toString().trim();
                        if (username.length() == 0) {
                            accountCallback.onVivoAccountLoginCancel();
                            return;
                        }
                        openid = md5("vivo:" + username).substring(0, 16);
                        String authtoken = md5(openid + ":" + System.currentTimeMillis());
                        accountCallback.onVivoAccountLogin(username, openid, authtoken);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        accountCallback.onVivoAccountLoginCancel();
                    }
                })
                .show();
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        Log.i(TAG, "reportRoleInfo " + roleInfo);
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("Exit the game?")
                .setCancelable(false)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        Properties app = new Properties();
        try {
            app.load(activity.getAssets().open("jl.properties"));
        } catch (Exception e) {
            Log.e(TAG, "no jl.properties", e);
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(payInfo.params).entrySet()) {
            if (e.getValue() != null && e.getValue().length() > 0) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append(md5(String.valueOf(app.getProperty("union_appkey"))));
        int code;
        if (!String.valueOf(app.getProperty("union_appid")).equals(payInfo.params.get("appId"))
                || !md5(sb.toString()).equals(payInfo.signature)) {
            code = PAY_REFUSED;
        } else if (openid == null || !openid.equals(payInfo.extUid)) {
            code = PAY_REFUSED;
        } else {
            code = paid ? PAY_OK : PAY_UNPAID;
        }
        Log.i(TAG, "payV2 " + payInfo.params.get("cpOrderNumber") + " code " + code);
        Toast.makeText(activity, "vivo pay " + payInfo.params.get("cpOrderNumber") + ": " + code, Toast.LENGTH_SHORT).show();
        callback.onVivoPayResult(code, new OrderResultInfo());
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        // The stand-in keeps no identity records: a signed-in player is known as not verified.
        if (openid == null) {
            callback.onGetRealNameInfoFailed();
        } else {
            callback.onGetRealNameInfoSucc(false, 0);
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
