/*
 * Turns the reply of the init request into a message on InitData's handler. A transport failure, a
 * null body or a body that fails JSON parsing each send code 20 with the localized "net_err" text,
 * and an unsuccessful reply sends code 20 with its own message. A successful reply sends code 38
 * with the InitResponse, which InitDataHandler passes to handleInitResponse, while
 * InitDataHandler's code 20 shows a toast and calls the init callback's fail.
 */
package com.jl.sdk.sdk;

import com.jl.sdk.json.AppConfig;
import com.jl.sdk.json.StringResponseParser;
import com.jl.sdk.json.ResponseParser;
import com.jl.sdk.json.InitResponse;

import org.json.JSONException;

/**
 * 初始化请求的返回回调。
 */
public class InitLoginCallback extends StringResponseParser {

    public final InitData data;

    public InitLoginCallback(InitData data) {
        this.data = data;
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        data.sendResult(20, AppConfig.getString(
                InitData.getContext(data), "net_err"),
                InitData.getHandler(data));
    }

    @Override
    public void onResponse(String raw) {
        if (raw == null) {
            data.sendResult(20, AppConfig.getString(
                    InitData.getContext(data), "net_err"),
                    InitData.getHandler(data));
            return;
        }
        try {
            InitResponse result = (InitResponse) ResponseParser.parseInitResponse(raw);
            if (result.isSuccess()) {
                data.sendResult(38, result, InitData.getHandler(data));
            } else {
                data.sendResult(20, result.getMessage(), InitData.getHandler(data));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            data.sendResult(20, AppConfig.getString(
                    InitData.getContext(data), "net_err"),
                    InitData.getHandler(data));
        }
    }
}
