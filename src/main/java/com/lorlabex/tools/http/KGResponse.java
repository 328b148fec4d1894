/*
 * Immutable result of one request try; only codes 200 to 299 count as success, so 0 and 3xx fail.
 */
package com.lorlabex.tools.http;

/**
 * HTTP status and body of a finished request; status 0 when no answer came.
 */
public class KGResponse {

    public final int code;
    public final String body;

    public KGResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
