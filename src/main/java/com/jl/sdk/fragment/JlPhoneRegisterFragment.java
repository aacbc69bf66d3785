/*
 * Phone registration form built in code, with phone, code and password fields, a get-code button
 * and a register button. The code button disables itself, sets countingDown and posts message 19,
 * and only then requests the SMS. nextCountdownTick re-posts 19 every second while countingDown
 * stays true, adding one to elapsedSeconds on each tick. The register button sends the phone, the
 * password and the typed code along with a RegisterCallback. Static accessors expose the private
 * fields and the handler to code outside the instance, and notifyLogin, which
 * JlUserRegisterFragment shares, builds the LoginMessageinfo for listener.
 */
package com.jl.sdk.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jl.sdk.common.ApiListenerInfo;
import com.jl.sdk.json.AccountStore;
import com.jl.sdk.json.AppConfig;
import com.jl.sdk.model.LoginMessageinfo;
import com.jl.sdk.sdk.JlSDK;

/**
 * 手机号注册：send code → 60 s countdown → register → logged in ({@link #listener}), account saved,
 * host activity closed. Needs InitData's app id, key, channel and session.
 */
public class JlPhoneRegisterFragment extends Fragment {

    /**
     * Static, so it outlives the fragment and also receives JlUserRegisterFragment's logins
     * through notifyLogin; while it is null, logins are dropped.
     */
    public static ApiListenerInfo listener;

    /**
     * Created anew on each onCreateView.
     */
    public AccountStore accountStore;
    /**
     * Set only by saveLoginInfo; nothing in this class reads it.
     */
    public Object loginInfo;
    private UiHandler handler;
    private EditText phoneEdit, codeEdit, passwordEdit;
    private Button codeButton;
    /**
     * True while the countdown runs; nextCountdownTick schedules a further tick only while it
     * holds, so setting it false ends the chain at the next tick.
     */
    private boolean countingDown;
    /**
     * Seconds counted by ticks; the code button does not reset it, and only setElapsedSeconds can.
     */
    private int elapsedSeconds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        accountStore = new AccountStore(getActivity());
        handler = new UiHandler(this);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        phoneEdit = addEdit(layout, "手机号", InputType.TYPE_CLASS_PHONE);
        codeEdit = addEdit(layout, "验证码", InputType.TYPE_CLASS_NUMBER);
        passwordEdit = addEdit(layout, "密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        codeButton = new Button(getActivity());
        codeButton.setText(AppConfig.getString(getActivity(), "get_code"));
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first, so repeated taps cannot send more code requests during the
                // countdown.
                codeButton.setClickable(false);
                countingDown = true;
                // Message 19 is the tick that nextCountdownTick re-posts, and it is posted before
                // the SMS request is even sent.
                handler.sendEmptyMessage(19);
                JlSDK.get().startRequestSMS(getActivity(), AppConfig.appId, AppConfig.appKey, AppConfig.channel,
                        phoneEdit.getText().toString(), "1", new SendCodeCallback(JlPhoneRegisterFragment.this));
            }
        });
        layout.addView(codeButton);
        Button register = new Button(getActivity());
        register.setText("注册");
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString();
                // The phone number serves as the account, and the code is sent exactly as typed;
                // the phone is also kept for the callback.
                JlSDK.get().startRegister(getActivity(), AppConfig.appId, AppConfig.appKey, AppConfig.channel,
                        phone, getPassword(JlPhoneRegisterFragment.this), codeEdit.getText().toString(), "0",
                        new RegisterCallback(JlPhoneRegisterFragment.this, phone));
            }
        });
        layout.addView(register);
        return layout;
    }

    /**
     * Shared with JlUserRegisterFragment; fields appear in call order, so reordering the calls
     * reorders the form.
     */
    static EditText addEdit(LinearLayout layout, String hint, int inputType) {
        EditText edit = new EditText(layout.getContext());
        edit.setHint(hint);
        edit.setInputType(inputType);
        layout.addView(edit);
        return edit;
    }

    /**
     * Posts to the handler passed in, which need not be this fragment's own, with obj carried as
     * Message.obj.
     */
    public void sendMessage(int what, Object obj, Handler h) {
        h.sendMessage(h.obtainMessage(what, obj));
    }

    /**
     * Lets outside code post to the same UiHandler the countdown uses.
     */
    public static Handler getMessageHandler(JlPhoneRegisterFragment fragment) {
        return fragment.handler;
    }

    public void saveLoginInfo(Object info) {
        loginInfo = info;
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /** The code the server sent fills the code field. */
    public static void setVerifyCode(JlPhoneRegisterFragment fragment, String code) {
        fragment.codeEdit.setText(code);
    }

    public static int getElapsedSeconds(JlPhoneRegisterFragment fragment) {
        return fragment.elapsedSeconds;
    }

    public static void setElapsedSeconds(JlPhoneRegisterFragment fragment, int seconds) {
        fragment.elapsedSeconds = seconds;
    }

    public static TextView getCodeButton(JlPhoneRegisterFragment fragment) {
        return fragment.codeButton;
    }

    public static void setCountingDown(JlPhoneRegisterFragment fragment, boolean countingDown) {
        fragment.countingDown = countingDown;
    }

    /**
     * Each call adds one second and schedules message 19 again 1000 ms later, so starting from 0
     * the sixtieth tick leaves elapsedSeconds at 60; the chain ends only once countingDown is
     * false.
     */
    public static void nextCountdownTick(JlPhoneRegisterFragment fragment) {
        if (fragment.countingDown) {
            fragment.elapsedSeconds++;
            fragment.handler.sendEmptyMessageDelayed(19, 1000);
        }
    }

    /**
     * Read at register time, so it is the field's text at the moment of the tap.
     */
    public static String getPassword(JlPhoneRegisterFragment fragment) {
        return fragment.passwordEdit.getText().toString();
    }

    public void notifyLoginResult(String result, String msg, String account, String userId, String token,
                                  String sessionId, String channel) {
        // Of the seven arguments, only result, msg and userId reach the listener.
        notifyLogin(result, msg, userId);
    }

    /** Tells {@link #listener} of a login by either register screen, with the session and token in use. */
    static void notifyLogin(String result, String msg, String uid) {
        // A fresh object on each call, so a listener may keep it.
        LoginMessageinfo info = new LoginMessageinfo();
        info.setResult(result);
        info.setMsg(msg);
        // Time is always empty for logins reported here.
        info.setTime("");
        info.setUid(uid);
        // Token and session come from AppConfig, not from the register answer, so they are
        // whatever an earlier step stored there, or null if nothing has.
        info.setGametoken(AppConfig.token);
        info.setSessid(AppConfig.sessid);
        if (listener != null) {
            listener.onSuccess(info);
        }
    }
}
