/*
 * Opens a view as a full-size window through KGWindowManager.
 */
package com.lorlabex.tools;

import android.view.View;

public final class KGTools {

    private KGTools() {
    }

    /** Opens the view as a window over the game. */
    public static void showKGView(View view) {
        KGWindowManager.show(view);
    }
}
