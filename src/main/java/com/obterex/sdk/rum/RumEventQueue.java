/*
 * Buffers traced events as strings and sends them to a log endpoint by HTTP POST. add appends to a
 * bounded deque and, once the count reaches the threshold, moves a snapshot out and flushes it.
 * flush joins up to 32 events per request with newlines and signs the URL with an MD5 of tag,
 * timestamp and key. A failed post splits its body back into events and returns them to the front
 * of the deque on ObterexRum's limiter. save and restore carry pending events across pauses
 * through LocalStorageUtils under one key, also joined by newlines.
 */
package com.obterex.sdk.rum;

import android.text.TextUtils;
import android.util.Log;

import com.obterex.sdk.rum.events.RumBaseEvent;
import com.obterex.sdk.utils.DeviceUtils;
import com.obterex.sdk.utils.LocalStorageUtils;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.http.Callback;
import com.lorlabex.tools.http.KGRequest;
import com.lorlabex.tools.http.KGRequestBody;
import com.lorlabex.tools.http.KGResponse;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingDeque;

public class RumEventQueue {

    private final String appTag;
    private final String appKey;
    private final String endpoint;
    private final Deque<String> rumEventDeque;
    private final int threshold;

    /**
     * Static, so each new queue overwrites them and getAppId and getRumVersion report the most
     * recently built queue's values.
     */
    private static String appId;
    private static String rumVersion;

    /**
     * add drops the oldest event only when the size exceeds 512, so the deque can hold 513: at 512
     * nothing is dropped and the new event makes 513, and the next add drops one before adding.
     */
    private static final int QUEUE_LIMIT = 512;

    private static final int REQUEST_BATCH_SIZE = 32;
    private static final String KEY_RUM_EVENTS = "Rum";


    public RumEventQueue(final String appId, final String appTag, final String appKey, final String rumVersion,final String logUrl,final int threshold) {
        RumEventQueue.appId = appId;
        this.appTag = appTag;
        this.appKey = appKey;
        RumEventQueue.rumVersion = rumVersion;
        this.endpoint = logUrl ;
        this.threshold = threshold;
        this.rumEventDeque = new LinkedBlockingDeque<>();
    }

    public void restore() {
        String rumEventsStr = LocalStorageUtils.retrieve(KEY_RUM_EVENTS, null);
        if (TextUtils.isEmpty(rumEventsStr)) {
            return;
        }
        // Splitting on newlines mirrors save; an event whose own text holds a newline comes back
        // as several entries.
        String[] rumEvents = rumEventsStr.split("\\n");
        for (String event : rumEvents) {
            if (TextUtils.isEmpty(event) == false) {
                this.add(event);
            }
        }

        // Storage is wiped only after every entry has been re-added.
        LocalStorageUtils.wipe(KEY_RUM_EVENTS);
    }

    public void save() {
        synchronized (this.rumEventDeque) {
            // An empty deque leaves storage untouched.
            if (this.rumEventDeque.size() != 0) {
                StringBuilder rumEventsBuilder = new StringBuilder();
                for (String event : rumEventDeque) {
                    rumEventsBuilder.append('\n').append(event);
                }
                LocalStorageUtils.save(KEY_RUM_EVENTS,
                        rumEventsBuilder.length() > 0 ? rumEventsBuilder.substring(1) : null);

                this.rumEventDeque.clear();
            }
        }
    }

    public void add(RumBaseEvent rumEvent) {
        this.add(rumEvent.toString());
    }

    private void add(String event) {
        synchronized (this.rumEventDeque) {
            if (this.rumEventDeque.size() > QUEUE_LIMIT) {
                this.rumEventDeque.pollFirst(); // drop head event
            }
            if (TextUtils.isEmpty(event) == false) {
                this.rumEventDeque.offerLast(event);
            }
            // With the default threshold of 1, every add flushes at once; the snapshot lets the
            // live deque be cleared before flushing, and flush is called while the lock is held.
            if (this.rumEventDeque.size() >= this.threshold) {
                // clone deque and clear
                Deque<String> deque = new ArrayDeque<>(this.rumEventDeque);
                this.rumEventDeque.clear();
                this.flush(deque);
            }
        }
    }

    private boolean putBack(String event) {
        // An empty entry counts as handled so the caller's loop goes on; false, once the deque is
        // over the limit, stops that loop.
        if (TextUtils.isEmpty(event)) {
            return true;
        }

        synchronized (this.rumEventDeque) {
            if (this.rumEventDeque.size() > QUEUE_LIMIT) {
                return false;
            }
            // Each event goes to the front, so a body holding a, b and c in that order returns as
            // c, b, a ahead of newer events.
            this.rumEventDeque.offerFirst(event);
            return true;
        }
    }

    public void forceFlush() {
        // Works on the live deque rather than a copy, emptying it as it sends.
        this.flush(this.rumEventDeque);
    }

    public void flush(final Deque<String> deque) {
        if(deque != null && !deque.isEmpty())
        {
            try {
                StringBuilder log = new StringBuilder();

                // Timestamp and signature are fixed for this call; each recursive call makes fresh
                // ones.
                final String timestamp = Long.toString(System.currentTimeMillis());
                final String signature = this.makeSignature(appTag, timestamp);

                String event;

                int size = deque.size();
                // Example: 70 events post 32, put the 33rd back and recurse with 38, post 32 again
                // and recurse with 6, which the else branch sends in one request; exactly 32 takes
                // the else branch at once.
                if (size > REQUEST_BATCH_SIZE) {
                    log.setLength(0);
                    event = deque.pollFirst();
                    int i = 0;
                    while (event != null &&i < REQUEST_BATCH_SIZE) {
                        ++i;
                        log.append('\n').append(event);
                        event = deque.pollFirst();
                    }

                    String postData = log.length() > 0 ? log.substring(1) : null;
                    log.setLength(0);

                    String url  = log.append(endpoint)
                            .append("?tag=").append(appTag)
                            .append("&timestamp=").append(timestamp)
                            .append("&num=").append(i)
                            .append("&signature=").append(signature)
                            .toString();
                    this.doPost(url, postData);

                    // The loop polls one event past the batch; it goes back to the head before
                    // recursing so it is not lost.
                    if (event != null) {
                        deque.addFirst(event);
                        this.flush(deque); // recursion
                    }
                }
                else {
                    log.setLength(0);
                    Iterator<String> iterator = deque.iterator();
                    int i = 0;
                    while(iterator.hasNext()) {
                        event = iterator.next();
                        iterator.remove();
                        ++i;
                        log.append('\n').append(event);
                    }
                    String postData = log.length() > 0 ? log.substring(1) : null;
                    log.setLength(0);


                    String url  = log.append(endpoint)
                            .append("?tag=").append(appTag)
                            .append("&timestamp=").append(timestamp)
                            .append("&num=").append(i)
                            .append("&signature=").append(signature)
                            .toString();
                    this.doPost(url, postData);
                }
            } catch (Throwable e) {
                // Any throwable is logged, not rethrown, so callers such as add and the lifecycle
                // tasks carry on.
                Log.w(ObterexRum.LOG_TAG, "RumEventQueue.flush error", e);
            }
        }

    }

    private void doPost(final String url, final String data) {
        // An empty batch body sends nothing.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(data)) {
            return;
        }


        KGRequestBody requestBody = new KGRequestBody().json(data);
        KGRequest request = new KGRequest().url(url).body(requestBody).post().callback(new Callback() {
            @Override
            public void onResponse(KGResponse response) {
                KGLog.i_F(ObterexRum.LOG_TAG, "RumEventQueue.doPost.success: {0}, {1}", url, data);
            }

            @Override
            public void onError(KGResponse error) {
                KGLog.w_F(ObterexRum.LOG_TAG, "RumEventQueue.doPost.error: {0}, {1}", url, data);

                // Put-back runs as a limiter task and stops at the first event refused for
                // exceeding the limit, so the rest of that body is dropped.
                ObterexRum.getInstance().limiter.execute( ()-> {
                    String[] rumEvents = data.split("\\n");
                    for (String event : rumEvents) {
                        if (! RumEventQueue.this.putBack(event)) {
                            break;
                        }
                    }
                });


            }
        }).retryCount(1).retryInterval(1000L);
        request.start();

    }

    public static String getAppId() {return appId;}

    public static String getRumVersion() {return rumVersion;}
    private String makeSignature(final String tag, final String timestamp) {
        // For tag t and timestamp 123, the hashed text is t:123 followed by a colon and the app
        // key.
        return DeviceUtils.md5(String.format("%s:%s:%s", tag, timestamp, this.appKey));
    }

}
