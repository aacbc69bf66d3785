/*
 * Shows a text-entry dialog for an account id, pre-filled with the last accepted id from
 * SharedPreferences, and reports the outcome to a PuidLoginResult listener. callLogin shows the
 * dialog and attaches the listener. Pressing OK trims the input and checks it against
 * REGEX_ACCOUNT_NAME. Input that passes is stored and reported with onPuidLoginSuccess.
 */
package com.zallazo.sdk.impl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.zallazo.sdk.log.Log;

public class PuidLoginDialog {
    protected static final String Login_ACCOUNT_PUID = "";
    /**
     * Accepts four to sixteen ASCII letters or digits and nothing else. For example, ab12 and
     * Abc123 pass, abc is too short, and user_1 fails on the underscore.
     */
    public static String REGEX_ACCOUNT_NAME = "^[a-zA-Z0-9]{4,16}$";

    String puidStr = "";
    PuidLoginResult mLoginResultListen;
    Context context = null;
    Dialog dialog = null;

    public PuidLoginDialog(Context ctx) {
        context = ctx;
        final EditText edit = new EditText(context);
        // Reads the preferences file puid, key puid, and falls back to an empty field when no id
        // was ever stored.
        edit.setText(getPuid());
        dialog = new AlertDialog.Builder(context)
                .setTitle("请输入Puid")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(edit)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The input is trimmed before the check, so surrounding spaces do
                                // not fail the pattern: " ab12 " is accepted as ab12.
                                puidStr = edit.getText().toString().trim();
                                // Input that fails the pattern is reported as a login error.
                                if (!checkAccountNew(puidStr)) {
                                    Log.d("OnlySDK", "只能输入4-16位字符或数字");
                                    if (mLoginResultListen != null) {
                                        mLoginResultListen.onPuidLoginError();
                                    }
                                } else {
                                    // Saved only after the pattern check passes, so the next
                                    // dialog pre-fills with the last accepted id.
                                    storePuid(puidStr);
                                    if (puidStr.length() > 0) {
                                        if (mLoginResultListen != null) {
                                            mLoginResultListen
                                                    .onPuidLoginSuccess(puidStr);
                                        }
                                        dismiss();
                                    } else {
                                        Log.d("OnlySDK", "账号不能为空");
                                    }
                                }

                            }

                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mLoginResultListen != null) {
                    dismiss();
                }
            }
        }).create();

    }

    /**
     * String.matches requires the whole string to fit the pattern. accountName must be non-null,
     * or a NullPointerException is thrown.
     */
    public static boolean checkAccountNew(String accountName) {
        return accountName.matches(REGEX_ACCOUNT_NAME);
    }


    private void storePuid(String puid) {
        SharedPreferences sp = context.getSharedPreferences("puid",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("puid", puid);
        // commit writes synchronously; the success flag it returns is not checked here.
        editor.commit();
    }

    private String getPuid() {
        SharedPreferences sp = context.getSharedPreferences("puid",
                Context.MODE_PRIVATE);
        return sp.getString("puid", "");
    }

    public void dismiss() {
        if (puidStr.length() <= 0) {
            dialog.dismiss();
            Log.d("OnlySDK", "账号不能为空");
            if (mLoginResultListen != null) {
                mLoginResultListen.onPuidLoginCancel();
            }
        }
    }

    /**
     * Each call replaces the listener that the buttons and dismiss report to.
     */
    public void callLogin(PuidLoginResult pResult) {
        dialog.show();
        mLoginResultListen = pResult;
    }

    /**
     * Success carries the accepted, trimmed id. Error follows a failed pattern check, and cancel
     * is sent only from dismiss.
     */
    public static interface PuidLoginResult {
        void onPuidLoginSuccess(String pPuid);

        void onPuidLoginCancel();

        void onPuidLoginError();
    }

}
