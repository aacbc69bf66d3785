/*
 * Turns the reply of the configuration request into a message on InitData's handler. A transport
 * failure sends code 2 with "net_err", a null or unparsable body sends code 2 with "request_err",
 * an unsuccessful reply sends code 20 with the server's message, and a successful reply sends code
 * 32 with the ConfigResponse. In InitDataHandler, code 2 only shows a toast, code 20 also calls
 * the init callback's fail, and code 32 passes update, notice, version and channel to
 * handleConfig.
 */
package com.jl.sdk.sdk;

import com.jl.sdk.json.AppConfig;
import com.jl.sdk.json.StringResponseParser;
import com.jl.sdk.json.ResponseParser;
import com.jl.sdk.json.ConfigResponse;

import org.json.JSONException;

/**
 * 初始化配置请求的返回回调。
 * 成功后将结果发送给 Handler。
 */
public class InitConfigCallback extends StringResponseParser {

    public final InitData data;

    public InitConfigCallback(InitData data) {
        this.data = data;
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        data.sendResult(2, AppConfig.getString(
                InitData.getContext(data), "net_err"),
                InitData.getHandler(data));
    }

    @Override
    public void onResponse(String raw) {
        if (raw == null) {
            data.sendResult(2, AppConfig.getString(
                    InitData.getContext(data), "request_err"),
                    InitData.getHandler(data));
            return;
        }
        try {
            // The cast relies on parseUpdateResponse returning a ConfigResponse; a parse error
            // jumps to the catch below.
            ConfigResponse result = (ConfigResponse) ResponseParser.parseUpdateResponse(raw);
            if (result.isSuccess()) {
                data.sendResult(32, result, InitData.getHandler(data));
            } else {
                data.sendResult(20, result.getMessage(), InitData.getHandler(data));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            data.sendResult(2, AppConfig.getString(
                    InitData.getContext(data), "request_err"),
                    InitData.getHandler(data));
        }
    }
}
