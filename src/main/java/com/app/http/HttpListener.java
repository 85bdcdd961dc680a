package com.app.http;

import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

/**
 * Answer to a request sent through CallServer, on the main thread.
 */
public interface HttpListener<T> extends OnResponseListener<T> {
    /** The reply (200 or 204) was read and parsed. */
    void onSucceed(int what, Response<T> response);

    /**
     * No connection, or a reply with an error status (400 and above) or one that could not be
     * parsed (both a ParseError with the body).
     */
    void onFailed(int what, Response<T> response);
}
