/*
 * Wraps the store server's HTTP calls. Each public method builds a request on the address held by
 * KGGiftStore and hands it to send. send adds one retry after a second and reposts both outcomes
 * onto the main looper, so callbacks may touch views directly.
 */
package com.lorlabex.giftstore;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lorlabex.tools.http.Callback;
import com.lorlabex.tools.http.KGRequest;
import com.lorlabex.tools.http.KGRequestBody;
import com.lorlabex.tools.http.KGResponse;

import java.util.List;

/**
 * The store server's calls. Callbacks run on the main thread.
 */
public class KGApi {

    public interface LoadCallback<T> {
        void onSucceed(T result);

        void onError(String msg);
    }

    /** The store data JSON. */
    public void requestStoreData(LoadCallback<String> callback) {
        send(new KGRequest().url(KGGiftStore.get().getServerUrl() + "/store"), callback);
    }

    /** Reports the chains as visited, so that their dots stay cleared. */
    public void setGiftPkgChainVisited(List<?> groupIds, LoadCallback<Object> callback) {
        // The group ids go into the POST body as a JSON array.
        KGRequestBody body = new KGRequestBody().json(new Gson().toJson(groupIds));
        send(new KGRequest().url(KGGiftStore.get().getServerUrl() + "/store/visited").body(body).post(), callback);
    }

    @SuppressWarnings("unchecked")
    private static <T> void send(KGRequest request, LoadCallback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        request.retryCount(1).retryInterval(1000L).callback(new Callback() {
            @Override
            public void onResponse(KGResponse response) {
                // The response body is cast unchecked to the callback's type parameter.
                main.post(() -> callback.onSucceed((T) response.body));
            }

            @Override
            public void onError(KGResponse error) {
                // The error text is the response code and the body joined by a space.
                main.post(() -> callback.onError(error.code + " " + error.body));
            }
        }).start();
    }
}
