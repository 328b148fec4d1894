/*
 * Event-tracing module exposed as one eagerly created instance. A RumEventQueue is built from
 * setRUMDefaultConfig's arguments or, failing that, from the JSON passed to initialize. traceEvent
 * filters each event through RumSampler and queues it, while the service-monitoring and network
 * methods build event objects and call their trace method. Most work runs as tasks on a single
 * TaskLimiter, and the lifecycle hooks tie the queue to the app: pause traces a background event
 * and saves the queue, resume restores it and traces a foreground event, and stop flushes it.
 */
package com.obterex.sdk.rum;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.obterex.sdk.BaseModule;
import com.obterex.sdk.ObterexSdk;
import com.obterex.sdk.rum.events.RumAppBackgroundEvent;
import com.obterex.sdk.rum.events.RumAppForegroundEvent;
import com.obterex.sdk.rum.events.RumAppNetworkSwitchEvent;
import com.obterex.sdk.rum.events.RumBaseEvent;
import com.obterex.sdk.rum.events.RumServiceMonitoringEvent;
import com.obterex.sdk.utils.ContextUtils;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.ThreadUtil;
import com.lorlabex.tools.limiter.TaskLimiter;

import org.json.JSONObject;

public class ObterexRum extends BaseModule {

    /**
     * Shared with RumEventQueue and RumSampler for their log lines.
     */
    public static final String LOG_TAG = "[sdk-log-rum]";

    private static final ObterexRum instance = new ObterexRum();

    /**
     * Public because RumEventQueue's failed-post callback posts its put-back work to this same
     * limiter; built with 1 and ThreadUtil's executor.
     */
    public  final TaskLimiter limiter;

    /**
     * Null until setRUMDefaultConfig gets a non-null id, key and tag, or until initialize parses
     * its config; each method that uses it checks for null first, so events passed to traceEvent
     * before then are dropped.
     */
    private RumEventQueue eventQueue;
    /**
     * Set only by setRUMDefaultConfig; when true, initialize keeps that queue and skips the rum_*
     * keys in its JSON.
     */
    private boolean isRUMInit = false;

    private ObterexRum() {
        Version.print();
        this.limiter = new TaskLimiter(1, ThreadUtil.executor());
    }

    public static ObterexRum getInstance() {
        return instance;
    }

    public void setRUMDefaultConfig(final Activity activity,final String rumAppId, final String rumAppKey,
                                    final String rumAppTag,final String rumVersion,final String logServerUrl,final int cacheThreshold) {
        KGLog.i(LOG_TAG, "ObterexRum.setRUMDefaultConfig logServerUrl: ", logServerUrl);

        ContextUtils.initialize(activity,null,null);
        // Registers this module under "rum" in ObterexSdk.enabledModules; a failure there is
        // printed and ignored, and the queue is still set up below.
        try {
            BaseModule rum = ObterexSdk.getModuleByName("rum");
            ObterexSdk.enabledModules.put("rum", rum);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // rumVersion, logServerUrl and cacheThreshold are not checked; if the id, key or tag is
        // null, no queue is made and isRUMInit stays false, so initialize will read them from JSON
        // instead.
        if (rumAppId != null && rumAppKey != null && rumAppTag != null ) {
            this.isRUMInit = true;
            this.eventQueue = new RumEventQueue(rumAppId, rumAppTag, rumAppKey,rumVersion,logServerUrl,cacheThreshold);

        }
    }

    @Override
    public void initialize(JSONObject moduleConfig) throws Exception {
        if (isModuleInitialized()) {
            return;
        }

        try {
            if (!isRUMInit) {
                // getString throws when a key is missing or null, which lands in the catch below:
                // the failure is logged, not rethrown, and moduleInitialized is not set, so a
                // later call runs this block again.
                String rumAppId = moduleConfig.getString("rum_app_id");
                String rumAppTag = moduleConfig.getString("rum_app_tag");
                String rumAppKey = moduleConfig.getString("rum_app_key");
                String rumVersion= moduleConfig.getString("rum_version");
                String logServerUrl = moduleConfig.getString("log_server_url");
                // Defaults to 1, which makes RumEventQueue flush on every add; optInt gives 0 for
                // a non-numeric value, and 0 also flushes on every add because any size is at
                // least 0.
                int cacheThreshold = 1;
                if (moduleConfig.has("cache_threshold")) {
                    cacheThreshold = moduleConfig.optInt("cache_threshold");
                }
                KGLog.i(LOG_TAG, "[ObterexRum|initialize] rum init, logServer: " , logServerUrl);


                this.eventQueue = new RumEventQueue(rumAppId, rumAppTag, rumAppKey,rumVersion,logServerUrl,cacheThreshold);

            }

            NetworkChangeReceiver.initialize(ContextUtils.getCurrentActivity());
            // optJSONObject returns null when "sampling" is absent or not an object; RumSampler
            // then falls back to a rate of 1.0.
            JSONObject sampleConfig = moduleConfig.optJSONObject("sampling");
            RumSampler.getInstance().initialize(sampleConfig);

            // Config is stored and the flag set only after every step above has succeeded.
            this.moduleConfig = moduleConfig;
            moduleInitialized = true;
        }catch (Throwable e){
            Log.w(LOG_TAG, "ObterexRum.initialize RUM module initialize failed", e);
        }

    }

    private void flush() {
        if (this.eventQueue != null) {
            this.eventQueue.forceFlush();
        }
    }

    public void traceEvent(final RumBaseEvent event) {
        if (this.eventQueue != null) {
            // Sampling runs inline; only events that pass are handed to the limiter for queuing.
            if (RumSampler.getInstance().isEventShouldBeSent(event) == false) {
                return;
            }
            limiter.execute(()-> {
                this.eventQueue.add(event);
            });
        }
    }

    /**
     * bundle must be non-null; missing string keys arrive as null and missing int or long keys as
     * 0, per Bundle's defaults.
     */
    public void traceServiceMonitoringWithBundle(final Bundle bundle) {
        KGLog.i(LOG_TAG, "ObterexRum traceServiceMonitoringWithBundle bundle:", bundle);
        this.traceServiceMonitoring(bundle.getString("rumServiceName"),
                bundle.getString("rumServiceUrl"),
                bundle.getString("rumHttpStatus"),
                bundle.getInt("rumRequestLatency"),
                bundle.getInt("rumRequestSize"),
                bundle.getInt("rumResponseSize"),
                bundle.getString("rumTargetUserId"),
                bundle.getString("rumRequestId"),
                bundle.getString("rumGameServerId"),
                bundle.getLong("rumRequestTs"),
                bundle.getLong("rumResponseTs"));
    }

    public void traceServiceMonitoring(final String rumServiceName,
                                       final String rumServiceUrl,
                                       final String rumHttpStatus,
                                       final int rumRequestLatency,
                                       final int rumRequestSize,
                                       final int rumResponseSize) {
        // The event is built and traced inside a limiter task rather than inline; these overloads
        // do not check eventQueue.
        limiter.execute(()-> {
            final RumBaseEvent event = new RumServiceMonitoringEvent(rumServiceName,rumServiceUrl,
                    rumHttpStatus,rumRequestLatency,rumRequestSize,rumResponseSize);
            event.trace();
        });
    }

    public void traceServiceMonitoring(final String rumServiceName,
                                       final String rumServiceUrl,
                                       final String rumHttpStatus,
                                       final int rumRequestLatency,
                                       final int rumRequestSize,
                                       final int rumResponseSize,
                                       final String rumExtJsonStrings) {
        limiter.execute(()-> {
            final RumBaseEvent event = new RumServiceMonitoringEvent(rumServiceName, rumServiceUrl,
                    rumHttpStatus, rumRequestLatency, rumRequestSize, rumResponseSize,rumExtJsonStrings);
            event.trace();
        });
    }

    /**
     * Adds the target user, request and game-server ids plus request and response timestamps to
     * the six basic fields.
     */
    public void traceServiceMonitoring(final String rumServiceName,
                                       final String rumServiceUrl,
                                       final String rumHttpStatus,
                                       final int rumRequestLatency,
                                       final int rumRequestSize,
                                       final int rumResponseSize,
                                       final String targetUserId,
                                       final String requestId,
                                       final String gameServerId,
                                       final long requestTimestamp,
                                       final long responseTimestamp) {
        limiter.execute(()-> {
            final RumBaseEvent event =new RumServiceMonitoringEvent(rumServiceName, rumServiceUrl,
                    rumHttpStatus, rumRequestLatency, rumRequestSize, rumResponseSize,targetUserId,requestId,gameServerId,
                    requestTimestamp,responseTimestamp);
            event.trace();
        });
    }

    public void traceServiceMonitoring(final String rumServiceName,
                                       final String rumServiceUrl,
                                       final String rumHttpStatus,
                                       final int rumRequestLatency,
                                       final int rumRequestSize,
                                       final int rumResponseSize,
                                       final String targetUserId,
                                       final String requestId,
                                       final String gameServerId,
                                       final long requestTimestamp,
                                       final long responseTimestamp,
                                       final String rumExtJsonStrings) {
        limiter.execute(()-> {
            final RumBaseEvent event =new RumServiceMonitoringEvent(rumServiceName, rumServiceUrl,
                    rumHttpStatus, rumRequestLatency, rumRequestSize, rumResponseSize,targetUserId,requestId,gameServerId,
                    requestTimestamp,responseTimestamp,rumExtJsonStrings);
            event.trace();
        });
    }

    public void onNetworkChange(String previousNetworkState, String currentNetworkState) {
        // The change is logged right away; the switch event is built and traced as a limiter task.
        KGLog.i_F(LOG_TAG, "ObterexRum.onNetworkChange: {0} -> {1}", previousNetworkState, currentNetworkState);

        limiter.execute(()-> {
            RumBaseEvent event = new RumAppNetworkSwitchEvent(previousNetworkState, currentNetworkState);
            event.trace();
        });
    }

    @Override
    public void onPause() {
        if (this.eventQueue != null) {
            // save moves all pending events to local storage and empties the queue; the background
            // event is traced before it in the same task.
            limiter.execute(()-> {
                RumBaseEvent backgroundEvent = new RumAppBackgroundEvent();
                backgroundEvent.trace();

                this.eventQueue.save();
            });
        }
    }

    @Override
    public void onResume() {
        if (this.eventQueue != null) {

            limiter.execute( ()-> {
                // restore runs first, so stored events rejoin the queue ahead of the foreground
                // event; each restored add may reach the threshold and flush.
                this.eventQueue.restore();

                RumBaseEvent foregroundEvent = new RumAppForegroundEvent();
                foregroundEvent.trace();
            });
        }
    }

    @Override
    public void onStop() {
        if (this.eventQueue != null) {
            limiter.execute( ()-> {
                // Posts everything still queued, in batches of at most 32, without saving it
                // first.
                this.eventQueue.forceFlush();
            });
        }
    }

}
