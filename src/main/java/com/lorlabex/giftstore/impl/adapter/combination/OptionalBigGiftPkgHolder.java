/*
 * Chain card that exposes the base class's back and price buttons under other names and also makes
 * the price button clickable.
 */
package com.lorlabex.giftstore.impl.adapter.combination;

import android.view.View;

/**
 * The card of a tab's only chain; also the popup's card.
 */
public class OptionalBigGiftPkgHolder extends OptionalGiftPkgHolder {

    public final View iv_desc_back;
    public final View rl_price_btn;

    public OptionalBigGiftPkgHolder(View itemView) {
        super(itemView);
        iv_desc_back = backBtn;
        rl_price_btn = priceBtn;
        rl_price_btn.setOnClickListener(this);
    }
}
