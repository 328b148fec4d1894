/*
 * Registers itself on the activity for connectivity broadcasts and reports each change of the
 * active network type to ObterexRum as a previous/current pair. It keeps the last type seen, so
 * repeated broadcasts with the same type report nothing.
 */
package com.obterex.sdk.rum;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * Tells ObterexRum when the active network's type (WIFI, MOBILE, NONE, ...) changes.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private String networkType;

    public static void initialize(Activity activity) {
        NetworkChangeReceiver receiver = new NetworkChangeReceiver();
        // Seeded before registering, so the first broadcast compares against the type at startup
        // rather than against null.
        receiver.networkType = networkType(activity);
        activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static String networkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network is reported as "NONE".
        return info == null ? "NONE" : info.getTypeName();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String current = networkType(context);
        if (!TextUtils.equals(current, networkType)) {
            ObterexRum.getInstance().onNetworkChange(networkType, current);
            networkType = current;
        }
    }
}
