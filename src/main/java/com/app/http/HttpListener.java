package com.app.http;

import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

/**
 * Answer to a request sent through CallServer, on the main thread.
 */
public interface HttpListener<T> extends OnResponseListener<T> {
    /** The reply was read and parsed, whatever its HTTP status. */
    void onSucceed(int what, Response<T> response);

    /** No connection, or the reply could not be parsed (a ParseError with the body). */
    void onFailed(int what, Response<T> response);
}
