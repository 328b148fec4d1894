/*
 * Small chain card that exposes the base holder's back button and price views under its own names;
 * taps on the price go to the holder itself.
 */
package com.lorlabex.giftstore.impl.adapter.combination;

import android.view.View;

/**
 * The card of a chain in a tab of several chains.
 */
public class OptionalSmallGiftPkgHolder extends OptionalGiftPkgHolder {

    public final View iv_reverse_back;
    public final View tv_price;

    public OptionalSmallGiftPkgHolder(View itemView) {
        super(itemView);
        iv_reverse_back = backBtn;
        tv_price = priceText;
        tv_price.setOnClickListener(this);
    }
}
