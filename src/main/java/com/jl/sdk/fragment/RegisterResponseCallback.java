/*
 * Handles the raw text reply of a register request for JlUserRegisterFragment and reports the
 * outcome through fragment.sendResult and the fragment's handler. A transport failure, a null body
 * or a body that fails JSON parsing each send code 20 with the localized "net_err" text. A parsed
 * reply that is not successful sends code 20 with the server's message. A successful reply copies
 * the user's fields into the static AppConfig, saves URLs and the account, reports the
 * registration and sends code 4 with the LoginResult, matching the codes RegisterResultHandler
 * switches on.
 */
package com.jl.sdk.fragment;

import com.jl.sdk.json.AppConfig;
import com.jl.sdk.json.StringResponseParser;
import com.jl.sdk.json.ResponseParser;
import com.jl.sdk.json.SdkUtils;
import com.jl.sdk.json.LoginResult;

import org.json.JSONException;

/**
 * 解析注册接口返回结果的回调。
 * 成功后保存账号信息并通知登录成功。
 */
public class RegisterResponseCallback extends StringResponseParser {

    /**
     * Fragment that supplies the Activity for strings, the handler, the account store and the
     * reporting call.
     */
    public final JlUserRegisterFragment fragment;
    /**
     * Account and password as the user typed them; on success these stored values are saved, not
     * values read from the reply.
     */
    public final String account;
    public final String password;

    public RegisterResponseCallback(JlUserRegisterFragment fragment, String account, String password) {
        this.fragment = fragment;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onFailure(int code, String msg) {
        // The failure code is appended to the localized text, e.g. code 500 gives the "net_err"
        // text followed by 500.
        fragment.sendResult(20,
                AppConfig.getString(fragment.getActivity(), "net_err") + code,
                JlUserRegisterFragment.getHandler(fragment));
    }

    @Override
    public void onResponse(String raw) {
        // A null body takes the same code-20 path as a failure, but with no code suffix.
        if (raw == null) {
            fragment.sendResult(20,
                    AppConfig.getString(fragment.getActivity(), "net_err"),
                    JlUserRegisterFragment.getHandler(fragment));
            return;
        }
        try {
            // Parsing may throw JSONException, caught below; the cast relies on parseLoginResponse
            // returning a LoginResult.
            LoginResult result = (LoginResult) ResponseParser.parseLoginResponse(raw);
            if (result.isSuccess()) {
                // 注册成功，更新配置并完成登录
                AppConfig.uid = result.getUid();
                AppConfig.sessionToken = result.getSessionToken();
                AppConfig.userId = result.getUserId();
                AppConfig.account = account;
                AppConfig.nickname = result.getNickname();
                AppConfig.token = result.getToken();
                AppConfig.phone = result.getPhone();
                AppConfig.email = result.getEmail();
                AppConfig.extra = result.getExtra();

                SdkUtils.saveUrls(fragment.getActivity(), result);
                // Reports the success with the typed account and the ids from the reply; the
                // channel is read from AppConfig, which this callback does not set.
                fragment.reportRegister("success", result.getMessage(),
                        account,
                        result.getUserId(),
                        result.getSessionToken(),
                        result.getUid(),
                        AppConfig.channel);
                // The same account, password and user id are saved twice, once in the
                // fragment's AccountStore and once in AppConfig.
                fragment.accountStore.saveAccount(account, password, result.getUserId());
                AppConfig.saveAccount(account, password, result.getUserId());
                // Code 4 carries the whole LoginResult as the message object, and the handler
                // casts it back.
                fragment.sendResult(4, result, JlUserRegisterFragment.getHandler(fragment));
            } else {
                // A refusal by the server shows the reply's own message instead of the generic
                // network text.
                fragment.sendResult(20, result.getMessage(), JlUserRegisterFragment.getHandler(fragment));
            }
        } catch (JSONException e) {
            // A body that is not the expected JSON is reported like a network failure.
            e.printStackTrace();
            fragment.sendResult(20,
                    AppConfig.getString(fragment.getActivity(), "net_err"),
                    JlUserRegisterFragment.getHandler(fragment));
        }
    }
}
