// Stand-in for the JPush push service (SDK and server not served by any registry): keeps a
// registration id in SharedPreferences. There is no push server: a notification tap is the
// broadcast ACTION_NOTIFICATION_OPENED with the JSON extra EXTRA_EXTRA that MyReceiver handles.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    private static final String PREFS = "jpush";
    private static final String KEY_ID = "registration_id";
    private static boolean mDebug;

    public static void setDebugMode(boolean debug) {
        mDebug = debug;
    }

    /** Makes the registration id on the first run; it is kept across runs. */
    public static void init(Context context) {
        // Here the registration id is a random UUID made and kept on the device. In JPush, the
        // push server assigns it after registration.
        if (getRegistrationID(context).isEmpty()) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(KEY_ID, UUID.randomUUID().toString().replace("-", "")).commit();
        }
        if (mDebug)
            Log.d("JPush", "registration id " + getRegistrationID(context));
    }

    /** The id made by init; "" before it. */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ID, "");
    }

    /** No-op: the stand-in has no session to report. */
    public static void onResume(Context context) {
    }

    /** No-op: the stand-in has no session to report. */
    public static void onPause(Context context) {
    }
}
