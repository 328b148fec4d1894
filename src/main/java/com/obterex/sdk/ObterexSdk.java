/*
 * Records the activity and user id, builds modules from the top-level config keys, and passes the
 * activity's lifecycle calls to every module that came up. initialize must run first: until then
 * enabledModules is empty and the lifecycle methods do nothing. Keys with no known module, such as
 * user_id, are skipped.
 */
package com.obterex.sdk;

import android.app.Activity;
import android.util.Log;

import com.obterex.sdk.rum.ObterexRum;
import com.obterex.sdk.utils.ContextUtils;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The game's entry: initialize(activity, config) with a config such as
 * {"user_id": "...", "rum": {...RUM module config...}}, then onPause/onResume/onStop from the activity.
 */
public class ObterexSdk {

    /**
     * Concurrent map, so the lifecycle loops can iterate while initialize adds entries; keyed by
     * config name, so a repeated initialize replaces an entry rather than adding a second.
     */
    public static final Map<String, BaseModule> enabledModules = new ConcurrentHashMap<>();

    public static BaseModule getModuleByName(String name) {
        // Only "rum" maps to a module, and it is the ObterexRum singleton, so every call yields
        // the same instance.
        return "rum".equals(name) ? ObterexRum.getInstance() : null;
    }

    /** Initializes each module named in the config and registers those that succeed. */
    public static void initialize(Activity activity, JSONObject config) {
        ContextUtils.initialize(activity, config.optString("user_id", null), null);
        Iterator<String> names = config.keys();
        while (names.hasNext()) {
            String name = names.next();
            BaseModule module = getModuleByName(name);
            if (module == null) {
                continue;
            }
            // A failing module is logged and the loop goes on; the flag check below still decides
            // whether it is registered.
            try {
                module.initialize(config.getJSONObject(name));
            } catch (Exception e) {
                Log.w("ObterexSdk", "module " + name + " initialize failed", e);
            }
            if (module.isModuleInitialized()) {
                enabledModules.put(name, module);
            }
        }
    }

    public static void onPause() {
        for (BaseModule module : enabledModules.values()) {
            module.onPause();
        }
    }

    public static void onResume() {
        for (BaseModule module : enabledModules.values()) {
            module.onResume();
        }
    }

    public static void onStop() {
        for (BaseModule module : enabledModules.values()) {
            module.onStop();
        }
    }
}
