/*
 * Base for SDK modules; the lifecycle hooks default to no-ops, so subclasses override only what
 * they need.
 */
package com.obterex.sdk;

import org.json.JSONObject;

/**
 * A module of the SDK: initialized from its part of the config, told of the game's pause, resume and stop.
 */
public abstract class BaseModule {

    protected JSONObject moduleConfig;
    /**
     * ObterexSdk registers the module only if initialize leaves this true.
     */
    protected boolean moduleInitialized = false;

    public abstract void initialize(JSONObject moduleConfig) throws Exception;

    public boolean isModuleInitialized() {
        return moduleInitialized;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }
}
