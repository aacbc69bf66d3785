/*
 * Simulates a channel SDK for testing. Each entry point shows an Android dialog, and the button
 * the tester presses decides which numeric result code and message go back through OnlySDK's
 * onResult, onLoginResult or onLogout. init must be confirmed first, because it sets the flag that
 * login checks. login then collects an id through PuidLoginDialog and reports it as signed JSON.
 * Every dialog is built on the context held by OnlySDK, so that context must be set before any
 * method here runs.
 */
package com.zallazo.sdk.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;

import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.PayParams;
import com.zallazo.sdk.UserExtraData;
import com.zallazo.sdk.base.IActivityCallback;
import com.zallazo.sdk.log.Log;
import com.zallazo.sdk.utils.EncryptUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OnlySDKBasic {
    private static final String TAG = "OnlySDK";


    /**
     * Set only by the init dialog's success button and cleared by its failure button. login does
     * nothing while it is false, so a new instance cannot log in until init is confirmed.
     */
    private boolean init = false;

    /**
     * Id from the last successful login dialog, and null until then. It is both the reported
     * playerId and the first part of the signed string.
     */
    private String mUid;


    /**
     * The JVM creates the holder's instance the first time SingletonHolder is accessed, so it is
     * created once without explicit locking.
     */
    public static OnlySDKBasic getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void login() {
        // Without a confirmed init only an error is logged, and no result code is sent.
        if (init) {
            PuidLoginDialog dialog = new PuidLoginDialog(OnlySDK.getInstance().getContext());
            dialog.callLogin(new PuidLoginDialog.PuidLoginResult() {

                @Override
                public void onPuidLoginSuccess(String pPuid) {
                    mUid = pPuid;
                    //登录成功
                    try {
                        JSONObject json = new JSONObject();
                        json.put("playerId", mUid);
                        // sign is the lowercase MD5 of the id followed directly by the app key.
                        // For example, id ab12 with key K hashes the string ab12K.
                        json.put("sign", EncryptUtils.md5(mUid + OnlySDK.getInstance().getDemoAppkey()).toLowerCase());
                        //登录成功
                        OnlySDK.getInstance().onLoginResult(json.toString());
                    } catch (Exception e) {
                        // Any exception while building or sending the payload is reported as code
                        // 5, the same code a login error uses.
                        OnlySDK.getInstance().onResult(5, "login failed");
                        e.printStackTrace();
                    }

                }

                @Override
                public void onPuidLoginError() {
                    //登录错误
                    OnlySDK.getInstance().onResult(5, "login failed");
                }

                // Cancel is reported as code 6, distinct from the code 5 used for errors.
                @Override
                public void onPuidLoginCancel() {
                    //取消登录
                    OnlySDK.getInstance().onResult(6, "login cancel");
                }

            });
        } else {
            Log.e(TAG, "初始化未成功");
        }
    }


    /**
     * 支付
     */
    public void pay(PayParams params) {
        // Shows the params' toString text. The positive button reports code 10 and the negative
        // one code 11. The dialog is not cancelable, so back or an outside touch cannot close it
        // without a code being sent.
        AlertDialog.Builder builder = new AlertDialog.Builder(OnlySDK.getInstance().getContext());
        String message = params.toString();

        builder.setTitle("BASE支付测试").setMessage(message).setCancelable(false).setPositiveButton("支付成功", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                OnlySDK.getInstance().onResult(10, "pay succ");
            }
        }).setNegativeButton("支付失败", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The failure button closes the dialog before sending its code. The success button
                // relies on AlertDialog's own dismissal after a click.
                dialog.cancel();
                OnlySDK.getInstance().onResult(11, "pay fail");
            }
        });
        builder.create().show();
    }

    public void init() {

        // Success sets the flag, reports code 1 and registers the logging lifecycle callback.
        // Failure clears the flag and reports code 2, and registers no callback.
        AlertDialog.Builder builder = new AlertDialog.Builder(OnlySDK.getInstance().getContext());

        builder.setMessage("BASE初始化测试").setCancelable(false).setPositiveButton("成功", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                init = true;
                OnlySDK.getInstance().onResult(1, "init success");
                setActivityCallBack();
            }
        }).setNegativeButton("失败", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                init = false;
                OnlySDK.getInstance().onResult(2, "init fail");
            }
        });
        builder.create().show();

    }

    /**
     * 登出
     */
    public void logout() {

        AlertDialog.Builder builder = new AlertDialog.Builder(OnlySDK.getInstance().getContext());

        builder.setMessage("BASE登出测试").setCancelable(false).setPositiveButton("成功", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // onLogout is sent before the code 8 result. Success then registers a logging
                // callback again, as init does.
                OnlySDK.getInstance().onLogout();
                OnlySDK.getInstance().onResult(8, "logout success");
                setActivityCallBack();
            }
        }).setNegativeButton("失败", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                OnlySDK.getInstance().onResult(9, "logout fail");
            }
        });
        builder.create().show();
    }

    /**
     * Gives OnlySDK a new callback object on every call. Each hook only writes an error-level log
     * with its own name and ignores its arguments.
     */
    public void setActivityCallBack() {
        OnlySDK.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                Log.e(TAG, "onActivityResult");
            }

            @Override
            public void onCreate() {
                Log.e(TAG, "onCreate");
            }

            @Override
            public void onStart() {
                Log.e(TAG, "onStart");
            }

            @Override
            public void onPause() {
                Log.e(TAG, "onPause");
            }

            @Override
            public void onResume() {
                Log.e(TAG, "onResume");
            }

            @Override
            public void onNewIntent(Intent newIntent) {
                Log.e(TAG, "onNewIntent");
            }

            @Override
            public void onStop() {
                Log.e(TAG, "onStop");
            }

            @Override
            public void onDestroy() {
                Log.e(TAG, "onDestroy");
            }

            @Override
            public void onRestart() {
                Log.e(TAG, "onRestart");
            }

            @Override
            public void onBackPressed() {
                Log.e(TAG, "onBackPressed");
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                Log.e(TAG, "onConfigurationChanged");
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                Log.e(TAG, "onRequestPermissionResult");
            }
        });
    }


    /**
     * 退出
     */
    public void exit() {
        // The dialog is not cancelable and has only a confirm button, so once shown the only way
        // out is ending the process. No result code or exit callback is sent first.
        AlertDialog.Builder builder = new AlertDialog.Builder(OnlySDK.getInstance().getContext());
        builder.setTitle("退出游戏").setMessage("确定要退出么 :").setCancelable(false).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        builder.create().show();
    }

    public void sendExtraData(UserExtraData data) {
        // Builds text for display only; nothing is sent or stored. Numeric getters become text
        // through string concatenation, and a null value shows as the word null.
        String temp = "";
        Map<String, String> map = new HashMap<>();
        map.put("zoneName", data.getServerName());
        map.put("roleLevel", data.getRoleLevel());
        map.put("roleName", data.getRoleName());
        map.put("dataType", data.getDataType() + "");
        map.put("roleID", data.getRoleID());
        map.put("serverID", data.getServerID() + "");
        map.put("moneyNum", data.getMoneyNum() + "");
        map.put("roleCreateTime", data.getRoleCreateTime() + "");
        map.put("roleLevelUpTime", data.getRoleLevelUpTime() + "");
        map.put("vip", data.getVip());
        // HashMap has no fixed iteration order, so the key : value lines may appear in any order.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            temp += entry.getKey() + " : " + entry.getValue() + "\n";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(OnlySDK.getInstance().getContext());
        builder.setTitle("提交数据接口调用").setMessage("数据 :\n" + temp).setCancelable(false).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Only closes the dialog; no result code is reported for this call.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private static class SingletonHolder {
        private static final OnlySDKBasic INSTANCE = new OnlySDKBasic();
    }

}
