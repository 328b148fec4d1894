package com.lorlabex.giftstore.impl;

import android.graphics.Color;

/**
 * The store window.
 */
public class KGGiftStoreViewImpl {

    /** Text shadow colour of the store's labels. */
    public static final int SHADOW_COLOR = Color.parseColor("#99000000");
}
