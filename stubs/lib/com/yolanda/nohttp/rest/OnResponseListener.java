// Replacement for the NoHttp HTTP client (not served by any registry): the answer to a queued request,
// on the main thread.
package com.yolanda.nohttp.rest;

public interface OnResponseListener<T> {
    /** The reply was read and parsed, whatever its HTTP status. */
    void onSucceed(int what, Response<T> response);

    /** No connection (the IOException) or a parse that threw (a ParseError). */
    void onFailed(int what, Response<T> response);
}
