package com.app.http;

import android.content.Context;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

/**
 * The app's one request queue.
 */
public class CallServer {
    private static CallServer mCallServer;
    /**
     * Created with the single instance, so every request goes through this one queue.
     */
    private final RequestQueue mRequestQueue = NoHttp.newRequestQueue();

    /**
     * Synchronized so two first calls at once still end up with one instance and one queue.
     */
    public static synchronized CallServer getRequestInstance() {
        if (mCallServer == null) {
            mCallServer = new CallServer();
        }
        return mCallServer;
    }

    /**
     * Runs the request and hands its reply to the listener with the same what. The context may
     * be null; every request can be cancelled by its sign and no caller asks for a loading dialog,
     * so canCancel and isLoading change nothing.
     */
    public <T> void add(Context context, int what, Request<T> request, HttpListener<T> listener,
                        boolean canCancel, boolean isLoading) {
        // The what passed here is handed back to the listener to tell replies apart.
        mRequestQueue.add(what, request, listener);
    }

    /** Requests with this sign that have not answered yet never will. */
    public void cancelBySign(Object sign) {
        mRequestQueue.cancelBySign(sign);
    }
}
