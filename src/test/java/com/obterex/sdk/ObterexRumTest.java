/*
 * Drives ObterexRum the way a game would, through ObterexSdk.initialize, the lifecycle calls and
 * the trace methods, and checks what LogServer receives on a local HttpServer. The rum singleton
 * is shared by all tests, so setUp clears LogServer.posts and ObterexSdk.enabledModules and resets
 * moduleInitialized to let each test initialise it again. Sending is asynchronous: drain waits on
 * the limiter executor, and awaitPosts polls the static posts list for up to ten seconds and then
 * demands an exact count. config builds the JSON the SDK reads, where cache_threshold sets how
 * many buffered events trigger a post.
 */
package com.obterex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.obterex.sdk.rum.ObterexRum;
import com.obterex.sdk.utils.ContextUtils;
import com.obterex.sdk.utils.LocalStorageUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.LogServer;
import server.StandInServer;

/** RUM as a game drives it, against the stand-in log server. */
@RunWith(RobolectricTestRunner.class)
public class ObterexRumTest {

    private static final String KEY = "rum-key";
    private final ObterexRum rum = ObterexRum.getInstance();
    private Activity activity;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // KEY must equal the rum_app_key that config puts in, because LogServer checks each post's
        // signature against it and answers 403 when it differs.
        server = StandInServer.start(0, KEY);
        LogServer.posts.clear();
        ObterexSdk.enabledModules.clear();
        rum.moduleInitialized = false; // the singleton is initialized anew by each test
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * A null userId leaves user_id out, because org.json's put with a null value removes the key.
     * The sampling string is parsed as its own JSON object.
     */
    private JSONObject config(int threshold, String userId, String sampling) throws Exception {
        return new JSONObject().put("user_id", userId).put("rum", new JSONObject()
                .put("rum_app_id", "app-1").put("rum_app_tag", "tag-1").put("rum_app_key", KEY)
                .put("rum_version", "2.0").put("cache_threshold", threshold)
                .put("log_server_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/log")
                .put("sampling", new JSONObject(sampling)));
    }

    /**
     * Only the name varies, with URL "/"+name, status "200", latency 5, request size 1 and
     * response size 2, so tests tell events apart by service_name alone.
     */
    private void service(String name) {
        rum.traceServiceMonitoring(name, "/" + name, "200", 5, 1, 2);
    }

    /** Waits for the limiter's queued tasks and the adds that they queue. */
    private void drain() throws Exception {
        // Each round queues a countdown behind the work already on the limiter and waits up to ten
        // seconds for it; the second round covers work that the first round's tasks queued. This
        // only works if the limiter runs its tasks in queue order.
        for (int round = 0; round < 2; round++) {
            CountDownLatch done = new CountDownLatch(1);
            rum.limiter.execute(done::countDown);
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
    }

    /**
     * The loop ends as soon as count posts have arrived or ten seconds have passed; the assert
     * then demands exactly count, so an extra post fails too. The live synchronized list is
     * returned.
     */
    private List<List<String>> awaitPosts(int count) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; LogServer.posts.size() < count
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals(count, LogServer.posts.size());
        return LogServer.posts;
    }

    /**
     * Lets expected JSON be written with single quotes; it only works while the expected values
     * hold no apostrophes.
     */
    private static String json(String singleQuoted) {
        return singleQuoted.replace('\'', '"');
    }

    /**
     * Each line of a post is one whole event in JSON, with "attributes" and "properties" objects.
     */
    private static JSONObject event(List<String> post, int i, String part) throws Exception {
        return new JSONObject(post.get(i)).getJSONObject(part);
    }

    @Test
    public void initializesFromJsonOnlyWithAllKeys() throws Exception {
        JSONObject partial = config(1, null, "{}");
        partial.getJSONObject("rum").remove("rum_app_key");
        // Without rum_app_key the module must neither count as initialised nor be registered in
        // enabledModules.
        ObterexSdk.initialize(activity, partial);
        assertFalse(rum.isModuleInitialized());
        assertNull(ObterexSdk.enabledModules.get("rum"));

        ObterexSdk.initialize(activity, config(1, null, "{}"));
        assertTrue(rum.isModuleInitialized());
        // After a full config, the same singleton instance is registered under "rum".
        assertSame(rum, ObterexSdk.enabledModules.get("rum"));
    }

    @Test
    public void eventsGoAsOneSignedPostAtThreshold() throws Exception {
        // With threshold 3, the third event triggers one post holding all three in the order they
        // were sent; comparing whole strings also fixes the key order of attributes.
        ObterexSdk.initialize(activity, config(3, "u1", "{}"));
        service("a");
        service("b");
        service("c");
        List<String> post = awaitPosts(1).get(0);
        assertEquals(3, post.size());
        assertEquals(json("{'event':'service_monitoring','app_id':'app-1','rum_version':'2.0','user_id':'u1'}"),
                event(post, 0, "attributes").toString());
        assertEquals("c", event(post, 2, "properties").getString("service_name"));
    }

    @Test
    public void failedPostPutsEventsBack() throws Exception {
        JSONObject config = config(2, null, "{}");
        int port = server.getAddress().getPort();
        // With the server stopped first, the post at threshold 2 fails. The test then waits for
        // the doPost.error log line that names this port, so the failure has happened before the
        // restart.
        server.stop(0);
        ObterexSdk.initialize(activity, config);
        service("a");
        service("b");
        String failed = "doPost.error: http://127.0.0.1:" + port;
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains(failed)); ) {
            Thread.sleep(20);
        }
        // The server restarts on the same port because the configured log_server_url contains it.
        server = StandInServer.start(port, KEY);
        for (long end = System.currentTimeMillis() + 10000; LogServer.posts.isEmpty()
                && System.currentTimeMillis() < end; ) {
            ObterexSdk.onStop(); // sends once the put-back has run
            Thread.sleep(50);
        }
        List<String> post = awaitPosts(1).get(0);
        assertEquals(2, post.size());
        // Put-back events come out reversed: b, then a, though a was traced first.
        assertEquals("b", event(post, 0, "properties").getString("service_name"));
        assertEquals("a", event(post, 1, "properties").getString("service_name"));
    }

    @Test
    public void serviceMonitoringCarriesItsValues() throws Exception {
        ObterexSdk.initialize(activity, config(2, null, "{}"));
        // The fields of the trailing JSON string are merged into properties, which is why
        // "retry":2 ends the expected object.
        rum.traceServiceMonitoring("login", "url-1", "200", 120, 10, 20, "t-1", "r-1", "s-9", 1000L, 1120L,
                "{\"retry\":2}");
        // The bundle variant reads rum-prefixed keys; as the second expected event shows, absent
        // strings become null and absent numbers 0.
        Bundle bundle = new Bundle();
        bundle.putString("rumServiceName", "pay");
        bundle.putString("rumHttpStatus", "500");
        bundle.putInt("rumRequestLatency", 80);
        bundle.putLong("rumResponseTs", 7L);
        rum.traceServiceMonitoringWithBundle(bundle);

        List<String> post = awaitPosts(1).get(0);
        assertEquals(json("{'service_name':'login','service_url':'url-1','http_status':'200','request_latency':120,"
                + "'request_size':10,'response_size':20,'target_user_id':'t-1','request_id':'r-1',"
                + "'game_server_id':'s-9','request_ts':1000,'response_ts':1120,'retry':2}"),
                event(post, 0, "properties").toString());
        assertEquals(json("{'service_name':'pay','service_url':null,'http_status':'500','request_latency':80,"
                + "'request_size':0,'response_size':0,'target_user_id':null,'request_id':null,"
                + "'game_server_id':null,'request_ts':0,'response_ts':7}"), event(post, 1, "properties").toString());
    }

    private void network(int type, String name) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name); // the shadow sets none
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(info);
    }

    @Test
    public void networkTypeChangeGivesSwitchEvent() throws Exception {
        // MOBILE is set before initialize so it is the starting network; after the switch to WIFI,
        // the CONNECTIVITY_ACTION broadcast is delivered when the main looper idles, and threshold
        // 1 sends the switch event at once.
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        ObterexSdk.initialize(activity, config(1, null, "{}"));
        network(ConnectivityManager.TYPE_WIFI, "WIFI");
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> post = awaitPosts(1).get(0);
        assertEquals("app_network_switch", event(post, 0, "attributes").getString("event"));
        assertEquals(json("{'previous_network':'MOBILE','current_network':'WIFI'}"),
                event(post, 0, "properties").toString());
    }

    @Test
    public void pauseSavesResumeRestoresStopSendsOnce() throws Exception {
        // Threshold 10 keeps everything buffered, so the only posts come from the onStop calls.
        ObterexSdk.initialize(activity, config(10, null, "{}"));
        service("a");
        drain();
        ObterexSdk.onPause(); // the background event is added after the save, so it stays in memory
        drain();
        // onPause stored the buffer under key "Rum", which at that point holds only event a.
        assertEquals("a", new JSONObject(LocalStorageUtils.retrieve("Rum", null))
                .getJSONObject("properties").getString("service_name"));

        ObterexSdk.onResume();
        drain();
        // onResume removes the stored copy again.
        assertNull(LocalStorageUtils.retrieve("Rum", null));
        ObterexSdk.onStop();
        String first = String.join("\n", awaitPosts(1).get(0));
        // The first post holds three events: background, a and foreground.
        assertEquals(3, first.split("\n").length);
        assertTrue(first.contains("app_background") && first.contains("\"a\"") && first.contains("app_foreground"));

        ObterexSdk.onStop(); // nothing pending: no post
        service("b");
        drain();
        ObterexSdk.onStop();
        List<String> second = awaitPosts(2).get(1);
        // The second post holds only b, so events already sent are not sent again.
        assertEquals(1, second.size());
        assertEquals("b", event(second, 0, "properties").getString("service_name"));
    }

    @Test
    public void samplingBlackListWinsWhiteListPassesStoredDecisionDrops() throws Exception {
        // ContextUtils is initialised directly so that LocalStorageUtils can save before the SDK
        // is initialised.
        ContextUtils.initialize(activity, null, null);
        LocalStorageUtils.save("rum_is_sampled_out", false); // stored: this install is not sampled
        LocalStorageUtils.save("rum_sample_rate_f", 0.5f);
        String sampling = "{sample_rate:0.5, user_black_list:['u1'], service_name_white_list:['login']}";
        ObterexSdk.initialize(activity, config(1, "u1", sampling));
        // User u1 is on the black list, so login is dropped even though it is on the white list;
        // with threshold 1 it would otherwise have been posted, and the exact count below would
        // fail.
        service("login");
        drain();

        // The reset lets the second initialize take effect, this time with user u2.
        rum.moduleInitialized = false;
        ObterexSdk.initialize(activity, config(1, "u2", sampling));
        service("pay");
        service("login");
        // For u2, pay is dropped by the stored sampling decision and login passes by the white
        // list, leaving one event.
        List<String> post = awaitPosts(1).get(0);
        assertEquals(1, post.size());
        assertTrue(post.get(0).contains("\"service_name\":\"login\"") && post.get(0).contains("\"u2\""));
    }
}
