/*
 * Base for a tab view. The constructor stores the tab and its source, then calls initView. Attach
 * and detach events update a flag and call the onAttached and onDetached hooks. Subclasses supply
 * data updates, redraws and visible-item queries.
 */
package com.lorlabex.giftstore.views;

import android.widget.RelativeLayout;

import com.lorlabex.giftstore.KGGiftStore;
import com.lorlabex.giftstore.data.TabInfo;
import com.lorlabex.tools.KGWindowManager;

import java.util.Set;

/**
 * The view of one store tab, shown in the store window.
 */
public abstract class KGCommonActivityView extends RelativeLayout {

    protected TabInfo mTabInfo;
    protected String actionFrom;
    /**
     * False until the first detach, so a view that was never attached also reads as not detached.
     */
    private boolean detached;

    public KGCommonActivityView(TabInfo tabInfo, String actionFrom, int windowIndex) {
        super(KGWindowManager.getActivity());
        this.mTabInfo = tabInfo;
        this.actionFrom = actionFrom;
        // Runs inside the superclass constructor, so subclass field initialisers have not yet run
        // when initView starts; only mTabInfo and actionFrom are set.
        initView(windowIndex);
    }

    protected abstract void initView(int windowIndex);

    protected int realSizeSelf(float v) {
        return KGGiftStore.realSize(v);
    }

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

    public abstract void updateData(TabInfo tabInfo);

    public abstract void updateUI();

    public abstract int findFirstVisibleItemPosition();

    public abstract int findLastVisibleItemPosition();

    public abstract Set<Integer> findVisibleItemIndexSet();
}
