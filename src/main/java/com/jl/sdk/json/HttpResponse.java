/*
 * Mutable carrier of one request's status code, body and error streams, and exception.
 */
package com.jl.sdk.json;

import java.io.InputStream;

public class HttpResponse {
    public int code;
    public InputStream inputStream;
    public InputStream errorStream;
    public Exception exception;
}
