/*
 * Turns the reply to a verification code request into a message for the register fragment's
 * handler: code 3 with the parsed result on success, otherwise code 20 with a display string.
 */
package com.jl.sdk.fragment;

import com.jl.sdk.json.AppConfig;
import com.jl.sdk.json.StringResponseParser;
import com.jl.sdk.json.ResponseParser;
import com.jl.sdk.json.CodeResult;

import org.json.JSONException;

/**
 * Callback for the verification code request.
 */
public class SendCodeCallback extends StringResponseParser {

    public final JlPhoneRegisterFragment fragment;

    public SendCodeCallback(JlPhoneRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int statusCode, String responseString) {
        // Unlike RegisterCallback, the HTTP status is dropped, so every transport failure shows
        // the same network error text.
        fragment.sendMessage(
                20,
                AppConfig.getString(fragment.getActivity(), "net_err"), JlPhoneRegisterFragment.getMessageHandler(fragment));
    }

    @Override
    public void onResponse(String responseString) {
        if (responseString != null) {
            try {
                // A malformed body throws JSONException and ends in the catch below, which reports
                // it as a network error.
                final CodeResult response = (CodeResult) ResponseParser.parseCodeResponse(responseString);
                if (response.isSuccess()) {
                    // The whole CodeResult is sent, because UiHandler's code 3 case reads both the
                    // code to store and the message to show from it.
                    fragment.sendMessage(
                            3,
                            response, JlPhoneRegisterFragment.getMessageHandler(fragment));
                } else {
                    fragment.sendMessage(
                            20,
                            response.getMessage(), JlPhoneRegisterFragment.getMessageHandler(fragment));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                fragment.sendMessage(
                        20,
                        AppConfig.getString(fragment.getActivity(), "net_err"), JlPhoneRegisterFragment.getMessageHandler(fragment));
            }
        } else {
            fragment.sendMessage(
                    20,
                    AppConfig.getString(fragment.getActivity(), "net_err"), JlPhoneRegisterFragment.getMessageHandler(fragment));
        }
    }
}
