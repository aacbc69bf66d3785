/*
 * Performs blocking HttpURLConnection requests and wraps the status and response streams in an
 * HttpResponse. post sends the static cookie, writes an optional UTF-8 body, and saves any new
 * Set-Cookie value both in the static field and through AccountStore; get does none of this. Both
 * use openConnection for timeouts, applyHeaders for extra headers, readResponse for the result and
 * errorResponse, which turns any exception into a response that carries it.
 */
package com.jl.sdk.json;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 网络请求封装
 */
public class HttpClient {
    /**
     * Shared by every HttpClient. Each post sends it and replaces it with the latest Set-Cookie
     * value, so only one cookie string is kept.
     */
    public static String cookie = "";

    /**
     * Created from the first Context passed to post and reused to save cookies.
     */
    public AccountStore storage;
    private static String uuid = UUID.randomUUID().toString();

    public HttpResponse post(Context context, String url, String body, String content_type, Map<String, String> header) {
        HttpResponse response;

        HttpURLConnection conn = null;
        if (storage == null) {
            storage = new AccountStore(context);
        }

        try {
            // 创建连接需要放到try，需要处理URL错误
            conn = openConnection(url, "POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // Redirects are not followed, so a 3xx status reaches readResponse, and AsyncRequest
            // treats it as a failure because it is not 200.
            conn.setInstanceFollowRedirects(false);

            if (!TextUtils.isEmpty(content_type)) {
                conn.setRequestProperty("Content-Type", content_type);
            }

            if (header != null)
                applyHeaders(conn, header);

            // Set after applyHeaders so that it overrides any Cookie entry in the header map.
            conn.setRequestProperty("Cookie", cookie);

            // Request properties must be set before connect(); setting them afterwards throws
            // IllegalStateException.
            conn.connect();

            // With an empty body nothing is written, although doOutput is still set.
            if (!TextUtils.isEmpty(body)) {
                OutputStream out = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                writer.write(body);
                writer.close();
            }

            // getHeaderField returns only the last Set-Cookie header when the server sends
            // several.
            String newCookie = conn.getHeaderField("Set-Cookie");
            if (!TextUtils.isEmpty(newCookie)) {
                HttpClient.cookie = newCookie;
                storage.putPref("Cookie", "cookie", newCookie);
            }

            response = readResponse(conn);

        } catch (Exception e) {
            response = errorResponse(conn, e);
        }
        return response;
    }

    public HttpResponse get(String url, Map<String, String> header) {
        HttpResponse response;
        HttpURLConnection conn = null;
        try {
            // 创建连接需要放到try，需要处理URL错误
            conn = openConnection(url, "GET");
            conn.setDoInput(true);
            if (header != null)
                applyHeaders(conn, header);

            conn.connect();
            response = readResponse(conn);

        } catch (Exception e) {
            response = errorResponse(conn, e);
        }
        return response;
    }


    public final HttpResponse readResponse(HttpURLConnection conn) throws IOException {
        HttpResponse response = new HttpResponse();

        // getResponseCode blocks until the status line arrives.
        response.code = conn.getResponseCode();

        int ctLen = conn.getContentLength();

        // getInputStream throws IOException for 4xx/5xx codes; their body is the error stream.
        response.errorStream = conn.getErrorStream();
        // The streams are returned open and the connection is not disconnected here, so whoever
        // reads the HttpResponse must consume and close them.
        if (response.code < 400) {
            response.inputStream = conn.getInputStream();
        }

        return response;
    }

    public final HttpResponse errorResponse(HttpURLConnection conn, Exception e) {
        // The connection is dropped, and the returned response has only its exception set, with no
        // streams.
        if (conn!=null) conn.disconnect();
        e.printStackTrace();
        HttpResponse response = new HttpResponse();
        response.exception = e;
        return response;
    }

    /**
     * 创建连接并设置超时与请求方法
     * @return 连接对象
     * @throws IOException
     */
    public final HttpURLConnection openConnection(String url, String method) throws IOException {
        URL aURL = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
        // Timeouts are in milliseconds: 10 s to connect and 15 s per read. Exceeding either throws
        // into the caller's catch.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        conn.setRequestMethod(method);
        return conn;
    }

    public final void applyHeaders(HttpURLConnection conn, Map<String, String> headers) {
        if (headers != null) {
            for (String h : headers.keySet()) {
                String v = headers.get(h);
                conn.setRequestProperty(h, v);
            }
        }
    }


}
