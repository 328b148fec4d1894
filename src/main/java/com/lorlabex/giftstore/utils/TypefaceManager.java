/*
 * Loads the bundled bold serif once, from the assets of the activity held by KGWindowManager, and
 * hands the same Typeface to every later caller.
 */
package com.lorlabex.giftstore.utils;

import android.graphics.Typeface;

import com.lorlabex.tools.KGWindowManager;

public final class TypefaceManager {

    private static Typeface calistB;

    private TypefaceManager() {
    }

    /** The store's bold serif, from the bundled assets. */
    public static Typeface getCalistBFont() {
        if (calistB == null) {
            calistB = Typeface.createFromAsset(KGWindowManager.getActivity().getAssets(), "fonts/CALISTB.TTF");
        }
        return calistB;
    }
}
