/*
 * onResponse receives 2xx answers; onError receives everything else.
 */
package com.lorlabex.tools.http;

/**
 * Result of a KGRequest, called on the request's worker thread.
 */
public interface Callback {

    void onResponse(KGResponse response);

    void onError(KGResponse error);
}
