/*
 * Runs one HTTP request on a background thread and passes the result to a BaseParser. The
 * constructor rewrites the URL's host through serverUrl, then builds a thread for GET (query
 * string) or POST (form body) but does not start it, so the caller must invoke start(). Both paths
 * use a fresh HttpClient and send status 200 to onSuccess and any other outcome to onFailure.
 */
package com.jl.sdk.json;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

public class AsyncRequest {

    /**
     * Set by launchGet or launchPost. It stays null when the method is neither "GET" nor "POST",
     * and start() then does nothing.
     */
    public Thread thread;

    /**
     * A Thread can be started only once; a second start() call throws IllegalThreadStateException.
     */
    public void start() {
        if (thread != null)
            thread.start();
    }

    public AsyncRequest(final Context context, final String method, final String url, final Map<String, String> params,
                        final Map<String, String> headers, final BaseParser callback) {

        String target = serverUrl(context, url);
        // Matching is case-sensitive, and a null method throws NullPointerException from the
        // String switch.
        switch (method) {
            case "GET":
                launchGet(target, params, headers, callback);
                break;
            case "POST":
                // 参数，表单或者JSON
                launchPost(context, target, params, null, headers, callback);
                break;
        }
    }

    /**
     * The jl.properties "server" (scheme://host[:port], read once) takes the place of the URL's own.
     */
    public static String serverUrl(Context context, String url) {
        // The server value is read once and cached in AppConfig. A missing file or key caches "",
        // which later calls reuse, leaving URLs unchanged.
        if (AppConfig.server == null) {
            AppConfig.server = SdkUtils.loadProperties(context).getProperty("server", "");
        }
        return AppConfig.server.length() == 0 ? url : url.replaceFirst("^\\w+://[^/]+", AppConfig.server);
    }

    /**
     * Keys and values are appended URL-encoded (UTF-8), in HashMap order. Example: {a=1 2} on "u"
     * gives "u?a=1+2". An empty map leaves a bare "u?" with the "?" cut off, giving "u".
     */
    public final String appendQuery(String url, Map<String, String> params) {
        if (params != null) {
            //请求方法为GET时，参数直接拼在URL之后
            String queryStr = url + "?";
            for (String key : params.keySet()) {
                try {
                    // String.valueOf writes a null value as "null". UTF-8 is always supported, so
                    // in practice the catch does not drop any pair.
                    queryStr += URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8") + "&";
                } catch (UnsupportedEncodingException ignore) {}
            }
            queryStr = queryStr.substring(0, queryStr.length() - 1); // 去掉最后&
            url = queryStr;
        }
        return url;
    }

    /**
     * 把请求参数转换成标准格式字符串
     * @param params
     * @return 请求主体
     */
    public final String encodeForm(Map<String,String> params) {
        // Joins URL-encoded pairs with "&" in map order; {a=1, b=x y} gives "a=1&b=x+y", and an
        // empty map gives "". Values must be non-null, since URLEncoder.encode rejects null.
        StringBuilder content = new StringBuilder();
        boolean first = true;

        try {
            for (Map.Entry<String,String> entry : params.entrySet()) {
                if (first) {
                    first = false;
                } else {
                    content.append("&");
                }
                content.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                content.append("=");
                content.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }

            return content.toString();
        } catch (UnsupportedEncodingException ignore) {}
        return null;
    }

    /**
     * 没有表单参数但有请求主体时使用JSON，否则不指定contentType
     *
     * @param params
     * @param body
     * @return contentType
     */
    public final String contentType(Map<String,String> params, String body) {
        // Only a JSON body without form params gets an explicit type; form posts leave
        // Content-Type to the connection.
        if (params==null && !TextUtils.isEmpty(body)) {
            return "application/json;charset=utf-8";
        }
        return null;
    }

    public final String resolveBody(Map<String,String> params, String body) {
        // Form params take priority, so when both are given the body is ignored.
        if (params!=null) {
            return encodeForm(params);  //表单
        } else if (TextUtils.isEmpty(body)) {
            return null;
        } else {
            return body;
        }
    }

    public final void launchPost(final Context context, final String url, final Map<String,String> params, final String body,
                            final Map<String,String> headers, final BaseParser callback) {

        // The thread is only created here; nothing runs until start().
        thread = new Thread(new Runnable() {
            public void run() {
                HttpResponse rsp = new HttpClient().post(context, url, resolveBody(params, body),
                        contentType(params, body), headers);

                // Only exactly 200 is success; BaseParser reads the body here and answers on the
                // main thread.
                if (rsp.code == HttpURLConnection.HTTP_OK) {
                    callback.onSuccess(rsp);
                } else {
                    callback.onFailure(rsp);
                }
            }
        });
    }

    public final void launchGet(final String url, final Map<String,String> params, final Map<String,String> headers,
                           final BaseParser callback) {
        thread = new Thread(new Runnable() {
            public void run() {
                // GET sends no cookie and stores none; that handling exists only in
                // HttpClient.post.
                HttpClient httpClient = new HttpClient();
                HttpResponse rsp = httpClient.get(appendQuery(url, params), headers);
                if (rsp.code == HttpURLConnection.HTTP_OK) {
                    callback.onSuccess(rsp);
                } else {
                    callback.onFailure(rsp);
                }
            }
        });
    }

}
