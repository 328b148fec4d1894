/*
 * Keeps the game activity and a list of open windows. show adds a view full-size to the activity's
 * content frame and records it, close removes only recorded views, and the lookups read the list.
 * init must be called before any other method.
 */
package com.lorlabex.tools;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's windows: views added over the content of the activity given at start, newest on top.
 */
public final class KGWindowManager {

    private static Activity activity;
    private static final List<View> windows = new ArrayList<>();

    private KGWindowManager() {
    }

    public static void init(Activity activity) {
        KGWindowManager.activity = activity;
        // Forgets earlier windows without removing their views.
        windows.clear();
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void show(View window) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        windows.add(window);
    }

    public static void close(View window) {
        // Views that were not opened through show are ignored.
        if (windows.remove(window)) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
    }

    /** The open windows, oldest first. */
    public static List<View> getWindows() {
        return new ArrayList<>(windows);
    }

    /** The newest open window of that type, or null. */
    public static <T> T getNativeWindow(Class<T> type) {
        // Scans from the newest, so the topmost window of that type wins.
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (type.isInstance(windows.get(i))) {
                return type.cast(windows.get(i));
            }
        }
        return null;
    }
}
