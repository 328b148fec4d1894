/*
 * Base of all RUM events: subclasses pass their name and fill properties. Attributes are built
 * fresh on each call from RumEventQueue and ContextUtils, so they hold the values at serialization
 * time, not at construction.
 */
package com.obterex.sdk.rum.events;

import com.obterex.sdk.rum.ObterexRum;
import com.obterex.sdk.rum.RumEventQueue;
import com.obterex.sdk.utils.ContextUtils;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A RUM event: attributes (event name, app id, RUM version, user id where known) and its own
 * properties; sent as one JSON line {"attributes": {...}, "properties": {...}}.
 */
public abstract class RumBaseEvent {

    private final String event;
    /**
     * LinkedHashMap keeps insertion order, so the JSON keys appear in the order subclasses put
     * them.
     */
    protected final Map<String, Object> properties = new LinkedHashMap<>();

    protected RumBaseEvent(String event) {
        this.event = event;
    }

    public JSONObject getAttributes() {
        Map<String, Object> attributes = new LinkedHashMap<>();
        attributes.put("event", event);
        attributes.put("app_id", RumEventQueue.getAppId());
        attributes.put("rum_version", RumEventQueue.getRumVersion());
        // user_id is left out, not written as null, when no user id was given.
        if (ContextUtils.getUserId() != null) {
            attributes.put("user_id", ContextUtils.getUserId());
        }
        return new JSONObject(attributes);
    }

    public JSONObject getProperties() {
        return new JSONObject(properties);
    }

    /**
     * Hands the event to the ObterexRum singleton.
     */
    public void trace() {
        ObterexRum.getInstance().traceEvent(this);
    }

    @Override
    public String toString() {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("attributes", getAttributes());
        line.put("properties", getProperties());
        return new JSONObject(line).toString();
    }
}
