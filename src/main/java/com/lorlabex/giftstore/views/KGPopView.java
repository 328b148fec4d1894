/*
 * Base for a popup that shows one tab. The constructor stores the tab, then calls initView and
 * initData in that order. Attach and detach events keep a flag and call the hooks. The class adds
 * a lazily created loading spinner, closes through KGWindowManager and buys through KGGiftStore.
 */
package com.lorlabex.giftstore.views;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lorlabex.giftstore.KGGiftStore;
import com.lorlabex.giftstore.data.PayParams;
import com.lorlabex.giftstore.data.TabInfo;
import com.lorlabex.tools.KGWindowManager;

/**
 * A popup window of the store, showing one tab.
 */
public abstract class KGPopView extends RelativeLayout {

    protected TabInfo mTabInfo;
    /**
     * Every popup reports "popup" as its source unless a subclass changes it.
     */
    protected String actionFrom = "popup";
    private boolean detached;
    private ProgressBar loader;

    public KGPopView(TabInfo tabInfo) {
        super(KGWindowManager.getActivity());
        this.mTabInfo = tabInfo;
        // Both calls run inside the superclass constructor, before subclass field initialisers.
        initView();
        initData();
    }

    protected abstract void initView();

    protected abstract void initData();

    /** Takes the store data anew. */
    public abstract void updateData();

    public abstract void updateUI();

    /** Shows that the store data could not be had. */
    public abstract void loadErrorView();

    /** The store data changed. */
    public abstract void notifyUIDataChanged();

    public abstract boolean isActivityView();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        onAttached();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        onDetached();
    }

    protected void onAttached() {
    }

    protected void onDetached() {
    }

    public boolean isDetached() {
        return detached;
    }

    public void showLoading() {
        // The spinner is created on first use and then reused, centred and 80 units square.
        if (loader == null) {
            loader = new ProgressBar(getContext());
            LayoutParams params = new LayoutParams(KGGiftStore.realSize(80), KGGiftStore.realSize(80));
            params.addRule(CENTER_IN_PARENT);
            addView(loader, params);
        }
        // Keeps the spinner above views added after it was created.
        loader.bringToFront();
        loader.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        // Does nothing before the first showLoading call.
        if (loader != null) {
            loader.setVisibility(GONE);
        }
    }

    public void closeCurrentWindow() {
        // Removes the popup only when it was opened through KGWindowManager.show.
        KGWindowManager.close(this);
    }

    public void startBuy(PayParams params) {
        KGGiftStore.get().buy(params);
    }
}
