/*
 * Hands out view ids from View.generateViewId.
 */
package com.lorlabex.tools;

import android.view.View;

public final class VTools {

    private VTools() {
    }

    /** A view id that no other view of the app uses. */
    public static int getId() {
        return View.generateViewId();
    }
}
