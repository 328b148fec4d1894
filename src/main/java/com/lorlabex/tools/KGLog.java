/*
 * Each message is built before the Log call, whatever level the log is filtered to.
 */
package com.lorlabex.tools;

import android.util.Log;

import java.text.MessageFormat;

/**
 * Logging to android.util.Log: the plain forms join their parts, the _F forms take a MessageFormat
 * pattern with {0} style arguments.
 */
public final class KGLog {

    private KGLog() {
    }

    public static void i(String tag, Object... parts) {
        StringBuilder msg = new StringBuilder();
        for (Object part : parts) {
            // Parts are joined with no separator, and a null part appears as "null".
            msg.append(part);
        }
        Log.i(tag, msg.toString());
    }

    public static void i_F(String tag, String pattern, Object... args) {
        // MessageFormat treats single quotes as escapes and formats numbers by locale, so 1234 may
        // appear as 1,234.
        Log.i(tag, MessageFormat.format(pattern, args));
    }

    public static void w_F(String tag, String pattern, Object... args) {
        Log.w(tag, MessageFormat.format(pattern, args));
    }
}
