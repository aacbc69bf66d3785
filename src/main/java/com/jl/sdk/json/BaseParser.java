/*
 * Callback base that turns an HttpResponse into a T with onParseResponse, then delivers onResponse
 * or onFailure(int, String) through a Handler on the main looper.
 */
package com.jl.sdk.json;

import android.os.Handler;
import android.os.Looper;

/**
 * 请求结果回调：在工作线程解析，在主线程回调
 */
public abstract class BaseParser<T> {

    public abstract T onParseResponse(HttpResponse response);

    public abstract void onResponse(T response);

    public abstract void onFailure(int code, String msg);

    public void onSuccess(HttpResponse response) {
        // Parsing runs on the caller's thread before the post, so the main thread only receives
        // the result.
        final T result = onParseResponse(response);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                onResponse(result);
            }
        });
    }

    public void onFailure(final HttpResponse response) {
        // Prefers the error body; without one it uses the exception's text, which is "null" when
        // neither is present.
        final String msg = response.errorStream != null
                ? StringResponseParser.readStream(response.errorStream) : String.valueOf(response.exception);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                onFailure(response.code, msg);
            }
        });
    }
}
