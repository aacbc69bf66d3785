/*
 * Blocking HTTP GET helper: builds a query string from a sorted parameter map, reads the whole
 * body as UTF-8 and disconnects in a finally block.
 */
package com.zallazo.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class OnlyHttpUtils {

    /** GET url?k=v&... (values URL-encoded); the body as a String. */
    public static String httpGet(String url, TreeMap<String, String> params) throws Exception {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) query.append('&');
            // Keys come out in ascending order and only values are encoded, so {b="x y", a="1"}
            // gives "?a=1&b=x+y"; an empty map leaves a trailing "?".
            query.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + query).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            // A 4xx or 5xx answer makes getInputStream throw, so the caller gets an exception,
            // never an error body; each of the two timeouts is 10 seconds.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
