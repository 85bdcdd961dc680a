// Replacement for the NoHttp HTTP client (not served by any registry): the answer to a queued request,
// on the main thread.
package com.yolanda.nohttp.rest;

public interface OnResponseListener<T> {
    /** The reply (200 or 204) was read and parsed. */
    void onSucceed(int what, Response<T> response);

    /**
     * No connection (the IOException), an error status (400 and above) or a parse that threw
     * (both a ParseError).
     */
    void onFailed(int what, Response<T> response);
}
