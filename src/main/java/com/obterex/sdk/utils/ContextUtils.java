/*
 * Static holder set by ObterexSdk.initialize; a later call replaces both values.
 */
package com.obterex.sdk.utils;

import android.app.Activity;

/**
 * The game's activity and, where the game gives it, its user's id (read by the RUM events for the
 * sampler's user lists). The third argument, the user's game server, is read by nothing here.
 */
public class ContextUtils {

    private static Activity currentActivity;
    private static String userId;

    /**
     * A null gameUserId clears any earlier id, so events built afterwards carry no user_id.
     */
    public static void initialize(Activity activity, String gameUserId, String gameServerId) {
        currentActivity = activity;
        userId = gameUserId;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static String getUserId() {
        return userId;
    }
}
