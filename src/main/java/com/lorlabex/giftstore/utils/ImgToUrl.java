/*
 * Builds image URLs from the server URL: the key "gem" yields the server URL followed by
 * "/img/gem.png".
 */
package com.lorlabex.giftstore.utils;

import com.lorlabex.giftstore.KGGiftStore;

public final class ImgToUrl {

    private ImgToUrl() {
    }

    /** URL of an image key on the store server. */
    public static String keyToUrl(String key) {
        return KGGiftStore.get().getServerUrl() + "/img/" + key + ".png";
    }
}
