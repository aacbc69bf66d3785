/*
 * Turns the reply to a phone registration request into a message for the register fragment's
 * handler. On success it copies session, token, user id, phone and five URLs into static AppConfig
 * fields, saves the URLs and account records, reports the login result, then posts code 4 with the
 * result. Every failure path posts code 20 with a display string.
 */
package com.jl.sdk.fragment;

import com.jl.sdk.json.AppConfig;
import com.jl.sdk.json.StringResponseParser;
import com.jl.sdk.json.ResponseParser;
import com.jl.sdk.json.SdkUtils;
import com.jl.sdk.json.LoginResult;

import org.json.JSONException;

/**
 * Callback for the phone register request.
 */
public class RegisterCallback extends StringResponseParser {

    public final JlPhoneRegisterFragment fragment;
    /**
     * The registered number, used as the account name in AppConfig and in both saved account
     * records instead of any value from the response.
     */
    public final String phone;

    public RegisterCallback(JlPhoneRegisterFragment fragment, String phone) {
        this.fragment = fragment;
        this.phone = phone;
    }

    @Override
    public void onFailure(int statusCode, String responseString) {
        // The HTTP status is appended to the localized network error text, so a 503 shows that
        // text immediately followed by 503.
        fragment.sendMessage(
                20,
                AppConfig.getString(fragment.getActivity(), "net_err") + statusCode, JlPhoneRegisterFragment.getMessageHandler(fragment));
    }

    @Override
    public void onResponse(String responseString) {
        if (responseString != null) {
            try {
                // A malformed body throws JSONException and ends in the catch below, skipping
                // every assignment.
                final LoginResult result = (LoginResult) ResponseParser.parseLoginResponse(responseString);
                if (result.isSuccess()) {

                    AppConfig.sessionId = result.getSessionId();
                    AppConfig.token = result.getToken();
                    AppConfig.userId = result.getUserId();
                    AppConfig.account = phone;

                    AppConfig.userUrl = result.getUserCenterUrl();
                    AppConfig.liboaUrl = result.getGiftUrl();
                    AppConfig.serviceUrl = result.getServiceUrl();
                    AppConfig.forumUrl = result.getForumUrl();
                    AppConfig.noticeUrl = result.getNoticeUrl();

                    SdkUtils.saveUrls(fragment.getActivity(), result);

                    fragment.notifyLoginResult(
                            "success", result.getMessage(), phone, result.getUserId(), result.getToken(), result.getSessionId(),
                            AppConfig.channel);

                    // The password comes from the fragment, not the response, and the same phone,
                    // password and user id are saved both here and in AppConfig.
                    fragment.accountStore.saveAccount(
                            phone, JlPhoneRegisterFragment.getPassword(fragment), result.getUserId());

                    AppConfig.saveAccount(phone, JlPhoneRegisterFragment.getPassword(fragment), result.getUserId());


                    fragment.sendMessage(4,
                            result, JlPhoneRegisterFragment.getMessageHandler(fragment));
                } else {
                    fragment.sendMessage(
                            20,
                            result.getMessage(), JlPhoneRegisterFragment.getMessageHandler(fragment));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                fragment.sendMessage(
                        20,
                        AppConfig.getString(fragment.getActivity(), "net_err"), JlPhoneRegisterFragment.getMessageHandler(fragment));
            }
        } else {
            // A null body is reported like a network error but, unlike onFailure, with no status
            // code.
            fragment.sendMessage(
                    20,
                    AppConfig.getString(fragment.getActivity(), "net_err"),
                    JlPhoneRegisterFragment.getMessageHandler(fragment));

        }
    }
}
