// Replacement for the NoHttp HTTP client (not served by any registry): a reply.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;

public class Response<T> {
    private final Headers mHeaders;
    private final T mResult;
    private final Exception mException;
    private final byte[] mBody;

    Response(Headers headers, T result, Exception exception, byte[] body) {
        mHeaders = headers;
        mResult = result;
        mException = exception;
        mBody = body;
    }

    public T get() {
        return mResult;
    }

    /** Never null; its response code is 0 when no connection was made. */
    public Headers getHeaders() {
        return mHeaders;
    }

    public Exception getException() {
        return mException;
    }

    public int responseCode() {
        return mHeaders.getResponseCode();
    }

    /** The body as read (byte[0] when empty), null when no connection was made. */
    public byte[] getResponeBody() {
        return mBody;
    }
}
