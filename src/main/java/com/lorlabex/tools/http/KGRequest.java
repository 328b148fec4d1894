/*
 * Builder for one HTTP request. Its setters store the URL, optional body, method, callback and
 * retry settings, and start runs the tries on the shared executor. execute performs one blocking
 * try and turns every outcome into a KGResponse, so start only checks the status to decide on
 * retries and on which callback method to call.
 */
package com.lorlabex.tools.http;

import com.lorlabex.tools.ThreadUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * An HTTP request run on the shared executor. A failed try (no answer or a status outside 2xx) is
 * tried again retryCount times, retryInterval ms apart; then the callback gets the last answer.
 */
public class KGRequest {

    private String url;
    private KGRequestBody body;
    /**
     * Stays GET unless post is called.
     */
    private String method = "GET";
    private Callback callback;
    private int retryCount;
    private long retryInterval;

    public KGRequest url(String url) {
        this.url = url;
        return this;
    }

    public KGRequest body(KGRequestBody body) {
        this.body = body;
        return this;
    }

    public KGRequest post() {
        this.method = "POST";
        return this;
    }

    public KGRequest callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public KGRequest retryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public KGRequest retryInterval(long retryInterval) {
        this.retryInterval = retryInterval;
        return this;
    }

    public void start() {
        ThreadUtil.executor().execute(() -> {
            KGResponse response = execute();
            // With retryCount 2 and every try failing, there are 3 tries and 2 sleeps; a success
            // stops the loop early.
            for (int i = 0; i < retryCount && ! response.isSuccessful(); i++) {
                try {
                    Thread.sleep(retryInterval);
                } catch (InterruptedException e) {
                    // An interrupt ends the retries, and the last response is delivered as it
                    // stands.
                    break;
                }
                response = execute();
            }
            if (callback == null) {
                // Without a callback the result is dropped.
                return;
            }
            if (response.isSuccessful()) {
                callback.onResponse(response);
            } else {
                callback.onError(response);
            }
        });
    }

    private KGResponse execute() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                // The content type comes from the body, for example the JSON type set by
                // KGRequestBody.json.
                connection.setRequestProperty("Content-Type", body.contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.content.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // For status 400 and above the body comes from the error stream, which can be null and
            // then reads as an empty string.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new KGResponse(code, read(in));
        } catch (Exception e) {
            // A connect failure or timeout becomes code 0 with the exception text as its body,
            // which counts as a failed try.
            return new KGResponse(0, e.toString());
        } finally {
            if (connection != null) {
                // Releases the connection after every try, whether it succeeded or not.
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The whole body is buffered in memory in 8 KB reads and decoded as UTF-8.
            return out.toString("UTF-8");
        }
    }
}
