/*
 * Account registration form whose account and password fields come from
 * JlPhoneRegisterFragment.addEdit, with a register button below them. A tap sends both, with an
 * empty code, to startRegister, and its RegisterResponseCallback keeps the account and password.
 * getHandler and sendResult let outside code post to the RegisterResultHandler, and reportRegister
 * hands the login to the shared notifyLogin.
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
import android.widget.Toast;

import com.jl.sdk.json.AccountStore;
import com.jl.sdk.json.AppConfig;
import com.jl.sdk.sdk.JlSDK;

/**
 * 账号注册：register → logged in (JlPhoneRegisterFragment.listener), account saved, host activity
 * closed; a refusal is shown. Needs InitData's app id, key, channel and session.
 */
public class JlUserRegisterFragment extends Fragment {

    /**
     * Fresh on each onCreateView.
     */
    public AccountStore accountStore;
    public Object userData;
    /**
     * Assigned in onCreateView, so getHandler returns null before the view exists.
     */
    private RegisterResultHandler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        accountStore = new AccountStore(getActivity());
        handler = new RegisterResultHandler(this);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The final locals are captured by the click listener, which reads their text at tap time.
        final EditText accountEdit = JlPhoneRegisterFragment.addEdit(layout, "账号", InputType.TYPE_CLASS_TEXT);
        final EditText passwordEdit = JlPhoneRegisterFragment.addEdit(layout, "密码",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button register = new Button(getActivity());
        register.setText("注册");
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = accountEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                JlSDK.get().startRegister(getActivity(), AppConfig.appId, AppConfig.appKey, AppConfig.channel,
                        account, password, "", "0",
                        new RegisterResponseCallback(JlUserRegisterFragment.this, account, password));
            }
        });
        layout.addView(register);
        return layout;
    }

    public static Handler getHandler(JlUserRegisterFragment fragment) {
        return fragment.handler;
    }

    public void sendResult(int what, Object obj, Handler h) {
        h.sendMessage(h.obtainMessage(what, obj));
    }

    public void showMessage(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void saveUser(Object data) {
        userData = data;
    }

    public void reportRegister(String result, String msg, String account, String userId, String sessionToken,
                               String uid, String channel) {
        // Only result, msg and userId are forwarded, and the login reaches
        // JlPhoneRegisterFragment.listener.
        JlPhoneRegisterFragment.notifyLogin(result, msg, userId);
    }
}
