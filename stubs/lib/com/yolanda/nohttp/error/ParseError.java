// Replacement for the NoHttp HTTP client (not served by any registry): a reply with an error status
// (400 and above) or whose parse threw; it keeps the reply's body.
package com.yolanda.nohttp.error;

public class ParseError extends Exception {
    private final byte[] mBody;

    public ParseError(Throwable cause, byte[] body) {
        super(cause);
        mBody = body;
    }

    public byte[] responseBody() {
        return mBody;
    }
}
