// Stand-in for the QuPai recorder SDK (not served by any registry): hands out the one
// QupaiService.
package com.duanqu.qupai.sdk.android;

import android.content.Context;

public class QupaiManager {
    private static QupaiService mService;

    public static synchronized QupaiService getQupaiService(Context context) {
        if (mService == null)
            mService = new QupaiService(context.getApplicationContext());
        return mService;
    }
}
