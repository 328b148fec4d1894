package com.lorlabex.giftstore;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.lorlabex.tools.KGWindowManager;

/**
 * The gift store: started by the game with its activity and the store server's address.
 */
public class KGGiftStore {

    private static final KGGiftStore instance = new KGGiftStore();

    private final KGConfig config = new KGConfig();
    private String serverUrl;

    public static KGGiftStore get() {
        return instance;
    }

    public void init(Activity activity, String serverUrl) {
        this.serverUrl = serverUrl;
        KGWindowManager.init(activity);
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public KGConfig getConfig() {
        return config;
    }

    /**
     * Fetches the store data. On success the config takes it and, with showStore, the store
     * window opens.
     */
    public void requestInit(boolean showStore, String actionFrom) {
        new KGApi().requestStoreData(new KGApi.LoadCallback<String>() {
            @Override
            public void onSucceed(String result) {
                config.update(result);
                // TODO(issue 5): rebind the open store window and pop views; open the store with showStore
            }

            @Override
            public void onError(String msg) {
                // TODO(issue 5): loadErrorView on open pop views
            }
        });
    }

    /** A size of the 1280x720 landscape design, scaled to the display. */
    public static float realSizeF(float v) {
        Activity activity = KGWindowManager.getActivity();
        DisplayMetrics metrics = (activity != null ? activity.getResources() : Resources.getSystem()).getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        return v * Math.min(longSide / 1280f, shortSide / 720f);
    }

    public static int realSize(float v) {
        return Math.round(realSizeF(v));
    }
}
