/*
 * Records one service request as a "service_monitoring" event. Every constructor starts with the
 * six base properties. The longer ones add target user, request id, game server and the two
 * timestamps, and the ext variants then merge in the keys parsed from a JSON object string.
 * Because ext keys are put last, one that matches an earlier key, such as http_status, replaces
 * its value.
 */
package com.obterex.sdk.rum.events;

import android.util.Log;

import com.obterex.sdk.rum.ObterexRum;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * One request to a game service: its values as properties; the keys of the ext JSON object string,
 * where given, join them.
 */
public class RumServiceMonitoringEvent extends RumBaseEvent {

    public RumServiceMonitoringEvent(String serviceName, String serviceUrl, String httpStatus,
                                     int requestLatency, int requestSize, int responseSize) {
        super("service_monitoring");
        properties.put("service_name", serviceName);
        properties.put("service_url", serviceUrl);
        properties.put("http_status", httpStatus);
        properties.put("request_latency", requestLatency);
        properties.put("request_size", requestSize);
        properties.put("response_size", responseSize);
    }

    public RumServiceMonitoringEvent(String serviceName, String serviceUrl, String httpStatus,
                                     int requestLatency, int requestSize, int responseSize, String extJson) {
        this(serviceName, serviceUrl, httpStatus, requestLatency, requestSize, responseSize);
        putExt(extJson);
    }

    /**
     * The five extra values are put after the base six, so they follow them in the JSON.
     */
    public RumServiceMonitoringEvent(String serviceName, String serviceUrl, String httpStatus,
                                     int requestLatency, int requestSize, int responseSize,
                                     String targetUserId, String requestId, String gameServerId,
                                     long requestTimestamp, long responseTimestamp) {
        this(serviceName, serviceUrl, httpStatus, requestLatency, requestSize, responseSize);
        properties.put("target_user_id", targetUserId);
        properties.put("request_id", requestId);
        properties.put("game_server_id", gameServerId);
        // Timestamps are stored as long, unlike the int latency and sizes.
        properties.put("request_ts", requestTimestamp);
        properties.put("response_ts", responseTimestamp);
    }

    public RumServiceMonitoringEvent(String serviceName, String serviceUrl, String httpStatus,
                                     int requestLatency, int requestSize, int responseSize,
                                     String targetUserId, String requestId, String gameServerId,
                                     long requestTimestamp, long responseTimestamp, String extJson) {
        this(serviceName, serviceUrl, httpStatus, requestLatency, requestSize, responseSize,
                targetUserId, requestId, gameServerId, requestTimestamp, responseTimestamp);
        putExt(extJson);
    }

    /**
     * Copies each top-level key of extJson into properties; nested objects and arrays go in as
     * JSONObject or JSONArray values.
     */
    private void putExt(String extJson) {
        try {
            JSONObject ext = new JSONObject(extJson);
            for (Iterator<String> keys = ext.keys(); keys.hasNext(); ) {
                String key = keys.next();
                properties.put(key, ext.get(key));
            }
        } catch (Exception e) {
            Log.w(ObterexRum.LOG_TAG, "RumServiceMonitoringEvent ext is no JSON object: " + extJson, e);
        }
    }
}
