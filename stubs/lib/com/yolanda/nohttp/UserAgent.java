// Replacement for the NoHttp HTTP client (not served by any registry): the device's user agent.
package com.yolanda.nohttp;

import android.os.Build;

public class UserAgent {

    public static String instance() {
        return "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + " Build/" + Build.ID + ")";
    }
}
