// Replacement for the NoHttp HTTP client (not served by any registry): request headers to send, or
// the reply's status code (0 when no connection was made).
package com.yolanda.nohttp;

import java.util.LinkedHashMap;

public class Headers extends LinkedHashMap<String, String> {
    private final int mResponseCode;

    public Headers() {
        this(0);
    }

    public Headers(int responseCode) {
        mResponseCode = responseCode;
    }

    public void add(String name, String value) {
        put(name, value);
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
