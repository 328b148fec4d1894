/*
 * Robolectric tests of the gift store's data flow against a local HTTP server started by
 * StandInServer. They cover fetching the store config, keeping it through a failed request, and
 * clearing red dots after chains are marked visited. Each test gets a fresh server and activity,
 * but config is the singleton's KGConfig, taken once when the test instance is built. Changes are
 * detected by the tabs list being replaced, not changed in place.
 */
package com.lorlabex.giftstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lorlabex.giftstore.data.OptionalGiftTabInfo;
import com.lorlabex.giftstore.data.TabInfo;
import com.lorlabex.tools.ThreadUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class KGGiftStoreTest {

    private HttpServer server;
    private final KGConfig config = KGGiftStore.get().getConfig();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; setUp reads it back to build the base URL.
        server = StandInServer.start(0, "key");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KGGiftStore.get().init(activity, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Polls up to 250 times at 20 ms, about five seconds, idling the main looper each round so
     * callbacks posted from worker threads run; fails if the condition is still false.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && ! condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private void requestInit() throws InterruptedException {
        List<TabInfo> before = config.tabs;
        KGGiftStore.get().requestInit(false, "test");
        // Reference comparison: done once requestInit has stored a new tabs list.
        await(() -> config.tabs != before);
    }

    @Test
    public void requestInitFillsConfigWithLiveServerTime() throws Exception {
        requestInit();

        assertEquals(0, config.currentTabIndex);
        assertEquals("window_bg", config.windowBgImg());
        assertEquals(2, config.tabs.size());
        assertTrue(config.tabs.get(1) instanceof OptionalGiftTabInfo);
        assertEquals(2, config.tabs.get(1).giftPkgChainInfos.size());
        TabInfo popup = config.findPopupTabInfo();
        assertSame(config.tabs.get(0), popup);
        assertEquals(1, popup.giftPkgChainInfos.size());

        long serverTime = config.serverTime;
        // Server time is in seconds and must be within two seconds of the local clock.
        assertEquals(System.currentTimeMillis() / 1000, serverTime, 2);
        assertEquals(86400, popup.giftPkgChainInfos.get(0).endTime - serverTime);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        // After the shadowed clock moves 5 s, syncServerTime yields the fetched time plus 5, so it
        // advances with the local clock without a new request.
        assertEquals(serverTime + 5, config.syncServerTime());
    }

    @Test
    public void failedRequestReachesErrorAndKeepsConfig() throws Exception {
        // With the server down every connection fails, so both requests take the error path.
        server.stop(0);
        List<TabInfo> tabs = config.tabs;
        int tabIndex = config.currentTabIndex;
        String[] error = new String[1];
        KGGiftStore.get().requestInit(false, "test");
        new KGApi().requestStoreData(new KGApi.LoadCallback<String>() {
            @Override
            public void onSucceed(String result) {}

            @Override
            public void onError(String msg) {
                error[0] = msg;
            }
        });
        // Both requests have failed once no worker runs; their callbacks are on the main looper.
        await(() -> error[0] != null && ((ThreadPoolExecutor) ThreadUtil.executor()).getActiveCount() == 0);
        // One more idle runs callbacks posted just as the last worker finished.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(error[0].startsWith("0 "));
        // The failed fetch left the same list object and tab index in config.
        assertSame(tabs, config.tabs);
        assertEquals(tabIndex, config.currentTabIndex);
    }

    @Test
    public void visitedChainsStayWithoutDot() throws Exception {
        requestInit();
        assertTrue(config.tabs.get(0).giftPkgChainInfos.get(0).dot);

        Object[] visited = new Object[1];
        // Marks chains 101 and 202 visited on the server; the next fetch reflects it.
        new KGApi().setGiftPkgChainVisited(Arrays.asList(101, 202), new KGApi.LoadCallback<Object>() {
            @Override
            public void onSucceed(Object r) {
                visited[0] = r;
            }

            @Override
            public void onError(String msg) {}
        });
        await(() -> visited[0] != null);
        requestInit();

        // A tab's dot follows its chains: tab 0 loses it along with its visited chain, while tab 1
        // keeps it.
        assertFalse(config.tabs.get(0).giftPkgChainInfos.get(0).dot);
        assertFalse(config.tabs.get(0).dot);
        assertTrue(config.tabs.get(1).giftPkgChainInfos.get(0).dot);
        assertTrue(config.tabs.get(1).dot);
    }
}
