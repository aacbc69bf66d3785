/*
 * Turns result codes posted for JlUserRegisterFragment into UI actions on the thread of its
 * Looper. Code 4 takes a LoginResult, calls JLApi.saveUserToSd, shows a success text, stores the
 * user data and closes the Activity. Codes 3 and 20 only show a message, read from an
 * ErrorResponse or a plain String, and any other code is ignored.
 */
package com.jl.sdk.fragment;

import android.os.Handler;
import android.os.Message;

import com.jl.sdk.json.ErrorResponse;
import com.jl.sdk.json.LoginResult;
import com.jl.sdk.common.JLApi;

/**
 * 处理注册/登录结果的 Handler。
 */
public class RegisterResultHandler extends Handler {

    public final JlUserRegisterFragment fragment;

    /**
     * The no-argument Handler constructor binds to the Looper of the creating thread, so this must
     * be built on a thread that has one.
     */
    public RegisterResultHandler(JlUserRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4: {
                // 注册成功，完成登录
                LoginResult r = (LoginResult) msg.obj;
                JLApi.saveUserToSd(fragment.getActivity());
                fragment.showMessage("登录成功");
                fragment.saveUser(r.getUserData());
                fragment.getActivity().finish();
                break;
            }
            case 3: {
                ErrorResponse r = (ErrorResponse) msg.obj;
                fragment.showMessage(r.getMessage());
                break;
            }
            case 20: {
                String message = (String) msg.obj;
                fragment.showMessage(message);
                break;
            }
            default:
                break;
        }
    }
}
