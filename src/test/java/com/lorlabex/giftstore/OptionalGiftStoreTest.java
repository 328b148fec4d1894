/*
 * Robolectric UI tests of the optional-gift store and its popup on a landscape 1280x720 dp screen,
 * run against a local HTTP server. They open real windows through KGGiftStore and KGTools, find
 * views by type or exact text with a depth-first search, click them, and advance the main looper
 * so posted work and countdowns run. Shared state lives in the KGGiftStore singleton's config and
 * in BillingService's paid flag, which stop resets so one test's purchase mode does not reach the
 * next.
 */
package com.lorlabex.giftstore;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlabex.giftstore.data.GiftPkgChainInfo;
import com.lorlabex.giftstore.data.TabInfo;
import com.lorlabex.giftstore.impl.KGGiftStoreViewImpl;
import com.lorlabex.giftstore.impl.adapter.combination.OptionalBigGiftPkgHolder;
import com.lorlabex.giftstore.impl.adapter.combination.OptionalSmallGiftPkgHolder;
import com.lorlabex.giftstore.impl.views.combination.OptionalSelectView;
import com.lorlabex.giftstore.impl.views.combination.PopActivityOptionalViewImpl;
import com.lorlabex.giftstore.impl.views.component.MoreOptionBtn;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.KGWindowManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import billing.BillingService;
import server.StandInServer;
import server.StoreServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class OptionalGiftStoreTest {

    private HttpServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start(0, "key");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KGGiftStore.get().init(activity, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        BillingService.setPaidForTest(false);
        server.stop(0);
    }

    private static KGConfig config() {
        return KGGiftStore.get().getConfig();
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 50 ms of shadowed time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Like KGGiftStoreTest.await, but idles before each sleep and once more after success, so
     * views react to the finished request before the assertions run.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && ! done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
        idle();
    }

    private static void request(boolean showStore) throws InterruptedException {
        List<TabInfo> before = config().tabs;
        KGGiftStore.get().requestInit(showStore, "test");
        // Done when requestInit has replaced the tabs list; with showStore true the store window
        // is also open afterwards.
        waitFor(() -> config().tabs != before);
    }

    /**
     * Pre-order depth-first search: tests v first, then its children in index order, and returns
     * the first match or null.
     */
    private static View find(View v, Predicate<View> p) {
        if (p.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), p);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Matches a TextView whose whole text equals the given string, not a substring.
     */
    private static View text(View root, String text) {
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    private static KGGiftStoreViewImpl openStore(String tab) throws InterruptedException {
        request(true);
        // A tab is selected by clicking the parent of its label.
        KGGiftStoreViewImpl store = KGWindowManager.getNativeWindow(KGGiftStoreViewImpl.class);
        ((View) text(store, tab).getParent()).performClick();
        idle();
        return store;
    }

    @SuppressWarnings("unchecked")
    private static <T> T card(View store, int position) {
        // Uses the first RecyclerView in the tree; the result is null if the position has no bound
        // holder, and the unchecked cast fails at the caller if the holder is of another type.
        return (T) ((RecyclerView) find(store, v -> v instanceof RecyclerView)).findViewHolderForAdapterPosition(position);
    }

    private static int tabDot(View store, String tab) {
        // Reads the visibility of the second child of the label's parent, which is the tab's dot.
        return ((ViewGroup) text(store, tab).getParent()).getChildAt(1).getVisibility();
    }

    @Test
    public void storeTabsWithDotsAndOneCardPerChainCountingDown() throws Exception {
        KGGiftStoreViewImpl store = openStore("Daily Pick");
        assertEquals(View.VISIBLE, tabDot(store, "Daily Pick"));
        assertEquals(View.VISIBLE, tabDot(store, "Bundles"));
        assertTrue(card(store, 0) instanceof OptionalBigGiftPkgHolder);

        ((View) text(store, "Bundles").getParent()).performClick();
        idle();
        assertEquals(1, config().currentTabIndex);
        RecyclerView list = (RecyclerView) find(store, v -> v instanceof RecyclerView);
        // Bundles has two chains, so two cards are laid out.
        assertEquals(2, list.getChildCount());
        OptionalSmallGiftPkgHolder card = card(store, 1);
        assertTrue(text(card.itemView, "Weekly Gold").isShown());
        // Finds the countdown by its h:mm:ss text; two seconds of looper time must change it.
        TextView time = (TextView) find(card.itemView, v -> v instanceof TextView && ((TextView) v).getText().toString().matches("\\d+:\\d\\d:\\d\\d"));
        String before = time.getText().toString();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(before, time.getText().toString());

        // The store's third child closes it; after three seconds the window is gone and no new
        // fetch has changed serverTime.
        store.getChildAt(2).performClick();
        long serverTime = config().serverTime;
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(KGWindowManager.getNativeWindow(KGGiftStoreViewImpl.class));
        assertEquals(serverTime, config().serverTime);
    }

    @Test
    public void cardFlipsAndArrowsStopAtTheEnds() throws Exception {
        KGGiftStoreViewImpl store = openStore("Bundles");
        OptionalSmallGiftPkgHolder card = card(store, 0);
        // The question mark flips the card to its description and hides itself; the back icon
        // flips it to the name again.
        card.v_question_mark.performClick();
        idle();
        assertTrue(text(card.itemView, "For new players.").isShown());
        assertFalse(card.v_question_mark.isShown());
        card.iv_reverse_back.performClick();
        idle();
        assertTrue(text(card.itemView, "Starter Gems").isShown());

        GiftPkgChainInfo chain = config().tabs.get(1).giftPkgChainInfos.get(0);
        // Left at index 0 stays at 0; two rights stop at 1, the last package of this chain.
        card.iv_left_arrow.performClick();
        idle();
        assertEquals(0, chain.optionalGiftPack.curGiftPkgIndex);
        card.iv_right_arrow.performClick();
        idle();
        card.iv_right_arrow.performClick();
        idle();
        assertEquals(1, chain.optionalGiftPack.curGiftPkgIndex);
        assertTrue(text(card.itemView, "Starter Gold").isShown());
    }

    @Test
    public void priceButtonBuysOnlyThroughTheOpenStore() throws Exception {
        KGGiftStoreViewImpl store = openStore("Bundles");
        ((OptionalSmallGiftPkgHolder) card(store, 0)).tv_price.performClick();
        // Without the paid flag, the price click ends in this failure toast.
        assertEquals("The purchase did not complete", ShadowToast.getTextOfLatestToast());

        // With the flag set the purchase succeeds and is followed by a new fetch, seen as a
        // replaced tabs list.
        BillingService.setPaidForTest(true);
        List<TabInfo> before = config().tabs;
        ((OptionalSmallGiftPkgHolder) card(store, 0)).tv_price.performClick();
        waitFor(() -> config().tabs != before);

        OptionalSmallGiftPkgHolder card = card(store, 0);
        BillingService.setPaidForTest(false);
        // After the store closes, a click on its old card shows no toast, so no purchase starts
        // outside the open store.
        store.getChildAt(2).performClick();
        int toasts = ShadowToast.shownToastCount();
        card.tv_price.performClick();
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void morePickSwapsPackageAndClearsDotsForGood() throws Exception {
        KGGiftStoreViewImpl store = openStore("Bundles");
        OptionalSmallGiftPkgHolder card = card(store, 0);
        // Opening the more-packs picker alone clears the chain's dot and the tab's, and hides the
        // tab dot as INVISIBLE, not GONE.
        card.morePackTv.performClick();
        idle();
        assertFalse(config().tabs.get(1).giftPkgChainInfos.get(0).dot);
        assertFalse(config().tabs.get(1).dot);
        assertEquals(View.INVISIBLE, tabDot(store, "Bundles"));

        // The picker is its own window; choosing a package closes it, and the card then shows that
        // package.
        View select = KGWindowManager.getNativeWindow(OptionalSelectView.class);
        ((View) text(select, "Starter Chest").getParent()).performClick();
        idle();
        assertNull(KGWindowManager.getNativeWindow(OptionalSelectView.class));
        assertTrue(text(card.itemView, "Starter Chest").isShown());

        // The visit reached the server: its store data keeps the dots cleared.
        long end = System.currentTimeMillis() + 5000;
        // Refetches until the dot is gone or five seconds pass, since the visit request may land
        // after the first refetch.
        do {
            request(false);
        } while (config().tabs.get(1).giftPkgChainInfos.get(0).dot && System.currentTimeMillis() < end);
        assertFalse(config().tabs.get(1).giftPkgChainInfos.get(0).dot);
        assertFalse(config().tabs.get(1).dot);
    }

    private static PopActivityOptionalViewImpl openPopup() {
        // Builds the popup for the tab that findPopupTabInfo picks and shows it directly, without
        // opening the store.
        PopActivityOptionalViewImpl popup = new PopActivityOptionalViewImpl(config().findPopupTabInfo());
        KGTools.showKGView(popup);
        idle();
        return popup;
    }

    @Test
    public void popupShowsFirstChainAndPutsDotBackOnClose() throws Exception {
        request(false);
        PopActivityOptionalViewImpl popup = openPopup();
        assertTrue(text(popup, "Gem Pack").isShown());
        text(popup, "?").performClick();
        assertTrue(text(popup, "One package a day, chosen by you.").isShown());
        text(popup, "\u21a9").performClick();
        // One price click adds exactly one toast while the paid flag is off.
        int toasts = ShadowToast.shownToastCount();
        ((View) text(popup, "$0.99").getParent()).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        GiftPkgChainInfo chain = config().findPopupTabInfo().giftPkgChainInfos.get(0);
        // Opening the more-option picker clears the chain's dot; closing the picker and then the
        // popup, through its last child, puts the dot back when no package was picked.
        find(popup, v -> v instanceof MoreOptionBtn).performClick();
        assertFalse(chain.dot);
        KGWindowManager.getNativeWindow(OptionalSelectView.class).performClick();
        popup.getChildAt(popup.getChildCount() - 1).performClick();
        assertTrue(chain.dot);
        assertNull(KGWindowManager.getNativeWindow(PopActivityOptionalViewImpl.class));

        popup = openPopup();
        // Setting windowType to 2 and notifying makes the popup close itself.
        config().findPopupTabInfo().windowType = 2;
        popup.notifyUIDataChanged();
        assertNull(KGWindowManager.getNativeWindow(PopActivityOptionalViewImpl.class));
    }

    @Test
    public void popupErrorLayerAndRetryRebindsCard() throws Exception {
        request(false);
        PopActivityOptionalViewImpl popup = openPopup();
        // ">" steps to the next package, Gold Pack.
        text(popup, ">").performClick();
        assertTrue(text(popup, "Gold Pack").isShown());

        // Without the /store context the fetch fails and the popup shows its Retry layer over a
        // hidden card.
        server.removeContext("/store");
        KGGiftStore.get().requestInit(false, "test");
        waitFor(() -> text(popup, "Retry") != null && text(popup, "Retry").isShown());
        assertFalse(text(popup, "Gold Pack").isShown());

        // /img/ is removed first so StoreServer.register can create both contexts again;
        // HttpServer refuses a path that already has a context.
        server.removeContext("/img/");
        StoreServer.register(server);
        List<TabInfo> before = config().tabs;
        // Retry refetches; on success the error layer hides and the card shows the first package
        // again.
        text(popup, "Retry").performClick();
        waitFor(() -> config().tabs != before);
        assertFalse(text(popup, "Retry").isShown());
        assertTrue(text(popup, "Gem Pack").isShown());
    }
}
