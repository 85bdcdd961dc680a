// Stand-in for ShareSDK (not served by any registry): sharing goes through the system share sheet
// (CustomSharedDialog); this only keeps the context it was initialised with.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private static Context mContext;

    public static void initSDK(Context context) {
        mContext = context;
    }
}
