package com.lorlabex.giftstore.data;

/**
 * A tab of window type 4, whose chains each offer optional gift packages.
 */
public class OptionalGiftTabInfo extends TabInfo {
}
