/*
 * Process-wide entry point to the gift store, reached through one static instance. The game calls
 * init with its activity and server address, then requestInit. A successful requestInit feeds the
 * shared KGConfig, then refreshes any open pop views and store window or opens the store. buy runs
 * a purchase and, once it is paid, fetches the data again so the views show the result. realSizeF
 * and realSize scale design sizes for every store view.
 */
package com.lorlabex.giftstore;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.lorlabex.giftstore.data.PayParams;
import com.lorlabex.giftstore.impl.KGGiftStoreViewImpl;
import com.lorlabex.giftstore.views.KGPopView;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.KGWindowManager;

import billing.BillingService;
import kg.sdk.giftstore.R;

/**
 * The gift store: started by the game with its activity and the store server's address.
 */
public class KGGiftStore {

    /**
     * Created eagerly when the class loads; init fills in the address later.
     */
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
     * Fetches the store data. On success the config takes it, the open pop views and store window
     * rebind and, with showStore, the store window opens; on failure the open pop views show
     * their error layer.
     */
    public void requestInit(boolean showStore, String actionFrom) {
        new KGApi().requestStoreData(new KGApi.LoadCallback<String>() {
            @Override
            public void onSucceed(String result) {
                // The config is updated before any view rebinds, because the views read from it.
                config.update(result);
                for (View window : KGWindowManager.getWindows()) {
                    if (window instanceof KGPopView) {
                        ((KGPopView) window).notifyUIDataChanged();
                    }
                }
                // An open store window is refreshed in place, and a new one opens only when none
                // is found and showStore is set, so a repeat call refreshes instead of adding a
                // second window.
                KGGiftStoreViewImpl store = KGWindowManager.getNativeWindow(KGGiftStoreViewImpl.class);
                if (store != null) {
                    store.notifyUIDataChanged();
                } else if (showStore) {
                    KGTools.showKGView(new KGGiftStoreViewImpl(actionFrom));
                }
            }

            @Override
            public void onError(String msg) {
                // On failure the config keeps its earlier data; only the open pop views react.
                for (View window : KGWindowManager.getWindows()) {
                    if (window instanceof KGPopView) {
                        ((KGPopView) window).loadErrorView();
                    }
                }
            }
        });
    }

    /**
     * The purchase of the store window and the pop views: paid requests the store data again,
     * unpaid says that the purchase did not complete.
     */
    public void buy(PayParams params) {
        if (BillingService.purchase(params.giftPkgInfo.name, params.giftPkgInfo.price)) {
            // The refetch passes showStore false, so it refreshes open windows without opening the
            // store.
            requestInit(false, params.actionFrom);
        } else {
            Toast.makeText(KGWindowManager.getActivity(), R.string.kg_gift_store__purchase_not_completed, Toast.LENGTH_SHORT).show();
        }
    }

    /** A size of the 1280x720 landscape design, scaled to the display. */
    public static float realSizeF(float v) {
        Activity activity = KGWindowManager.getActivity();
        // Until an activity is known, the system display metrics are used.
        DisplayMetrics metrics = (activity != null ? activity.getResources() : Resources.getSystem()).getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        // Long and short sides are used so orientation does not matter, and the smaller ratio
        // keeps the design on screen: 1920x1080 gives 1.5 both ways, so 100 becomes 150; 2400x1080
        // gives 1.875 and 1.5, so 100 still becomes 150.
        return v * Math.min(longSide / 1280f, shortSide / 720f);
    }

    public static int realSize(float v) {
        // Rounds to the nearest pixel, so 26.6 becomes 27.
        return Math.round(realSizeF(v));
    }
}
