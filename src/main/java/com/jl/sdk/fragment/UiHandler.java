/*
 * Runs on the looper of the thread that created it and turns message codes into UI actions on the
 * register fragment: 4 finishes a successful login, 20 shows a text toast, 3 stores a received
 * code, and 19 advances the 60-second resend countdown on the code button. Other codes are
 * ignored.
 */
package com.jl.sdk.fragment;

import android.os.Handler;
import android.os.Message;

import com.jl.sdk.json.AppConfig;
import com.jl.sdk.json.CodeResult;
import com.jl.sdk.json.LoginResult;
import com.jl.sdk.common.JLApi;

/**
 * Handles the messages of the phone register page.
 */
public class UiHandler extends Handler {

    public final JlPhoneRegisterFragment fragment;

    public UiHandler(JlPhoneRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
            case 4:
                // The cast relies on code 4 senders, such as RegisterCallback, putting a
                // LoginResult in obj.
                LoginResult result = (LoginResult) msg.obj;

                JLApi.saveUserToSd(fragment.getActivity());

                fragment.saveLoginInfo(result.getLoginInfo());
                fragment.showToast(AppConfig.getString(fragment.getActivity(), "login_success"));
                fragment.getActivity().finish();
                break;
            case 20:
                // The string comes from the code 20 messages that both callbacks send.
                fragment.showToast((String) msg.obj);
                break;
            case 3:
                CodeResult res = (CodeResult) msg.obj;
                JlPhoneRegisterFragment.setVerifyCode(fragment, res.getCode());
                fragment.showToast(res.getMessage());
                break;
            case 19:
                // 倒计时,默认60秒
                if (60 - JlPhoneRegisterFragment.getElapsedSeconds(fragment) == 0) {
                    JlPhoneRegisterFragment.getCodeButton(fragment).setClickable(true);
                    JlPhoneRegisterFragment.setCountingDown(fragment, false);
                    JlPhoneRegisterFragment.getCodeButton(fragment).setText(AppConfig.getString(fragment.getActivity(), "get_code"));
                    JlPhoneRegisterFragment.setElapsedSeconds(fragment, 0);
                } else {
                    JlPhoneRegisterFragment.getCodeButton(fragment).setText(
                            AppConfig.getString(fragment.getActivity(), "send") + (60 - JlPhoneRegisterFragment.getElapsedSeconds(fragment))
                                    + AppConfig.getString(fragment.getActivity(), "second"));
                }

                // 继续倒计时
                JlPhoneRegisterFragment.nextCountdownTick(fragment);
                break;
        }
    }
}
