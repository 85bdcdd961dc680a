// Replacement for the NoHttp HTTP client (not served by any registry): runs requests on worker
// threads and answers on the main thread.
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "NoHttp");
        t.setDaemon(true);
        return t;
    });
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** Requests not yet answered (pending or in flight). */
    private final List<Request<?>> mRequests = new CopyOnWriteArrayList<>();

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        mRequests.add(request);
        mExecutor.execute(() -> {
            final Response<T> response = request.mCanceled ? null : request.execute();
            mMainHandler.post(() -> {
                mRequests.remove(request);
                if (request.mCanceled) {
                    return;
                }
                if (response.getException() == null) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
            });
        });
    }

    /** Pending and in-flight requests with this sign give no answer. */
    public void cancelBySign(Object sign) {
        for (Request<?> request : mRequests) {
            if (sign.equals(request.mCancelSign)) {
                request.mCanceled = true;
            }
        }
    }
}
