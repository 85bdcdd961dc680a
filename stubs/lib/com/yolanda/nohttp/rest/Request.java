// Replacement for the NoHttp HTTP client (not served by any registry): a request the queue runs and
// can cancel by its sign.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;

public abstract class Request<T> {
    Object mCancelSign;
    volatile boolean mCanceled;

    public void setCancelSign(Object sign) {
        mCancelSign = sign;
    }

    /**
     * Turns the reply (any status; an empty body is byte[0]) into the result. A throw makes the
     * reply a failure with a ParseError.
     */
    public abstract T parseResponse(Headers headers, byte[] body) throws Throwable;

    /** Makes the call on the calling thread. */
    abstract Response<T> execute();
}
