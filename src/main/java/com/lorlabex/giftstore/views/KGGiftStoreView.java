/*
 * Lets views inside the store window start a purchase and redraw one left tab.
 */
package com.lorlabex.giftstore.views;

import com.lorlabex.giftstore.data.PayParams;

/**
 * The store window, as the views inside it see it.
 */
public interface KGGiftStoreView {

    void startBuy(PayParams params);

    /** Redraws left tab index: its name, dot and selection. */
    void notifyLeftTabUI(int index);
}
