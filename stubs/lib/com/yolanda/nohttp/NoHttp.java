// Replacement for the NoHttp HTTP client (not served by any registry): entry point.
package com.yolanda.nohttp;

import android.content.Context;

import com.yolanda.nohttp.rest.RequestQueue;

public class NoHttp {

    /**
     * The app calls this once at start. This client works over HttpURLConnection and keeps no
     * cache or cookie store, so there is nothing to set up.
     */
    public static void initialize(Context context) {
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }
}
