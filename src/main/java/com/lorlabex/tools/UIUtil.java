/*
 * Looks up strings and drawables by resource id or by name.
 */
package com.lorlabex.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Resources by id, or by name in the app's package (the SDK's resources merge into it).
 */
public final class UIUtil {

    private UIUtil() {
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String getString(Context context, String name) {
        // getIdentifier returns 0 for an unknown name, and looking up id 0 throws
        // Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    public static Drawable getDrawable(Context context, String name) {
        // Same lookup for drawables; an unknown name throws here too.
        return context.getDrawable(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
    }
}
