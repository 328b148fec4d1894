/*
 * Exercises the gift store's CumulativeBoxView, DiscountView and MoreOptionBtn under Robolectric,
 * with KGGiftStore initialised against a local HttpServer started fresh for each test so that
 * image keys can be fetched over HTTP. Every view is laid out through show, which makes it the
 * activity's content in a 200x80 frame and idles the main looper before any assertion runs. The
 * tests reach children by index, so they also pin the child order each view builds.
 */
package com.lorlabex.giftstore.impl.views.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlabex.giftstore.KGGiftStore;
import com.lorlabex.giftstore.KGGiftStoreTest;
import com.lorlabex.giftstore.data.ActivityTask;
import com.lorlabex.giftstore.data.GiftPkgInfo;
import com.lorlabex.giftstore.impl.views.CumulativePropsView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import kg.sdk.giftstore.R;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ComponentViewsTest {

    private HttpServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; the port actually bound is read back from
        // getAddress when building the init URL.
        server = StandInServer.start(0, "key");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        KGGiftStore.get().init(activity, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // stop(0) closes at once without waiting for open exchanges, so the port is released
        // before the next setUp.
        server.stop(0);
    }

    private <T extends View> T show(T view) {
        activity.setContentView(view, new FrameLayout.LayoutParams(200, 80));
        // Without this idle, the layout pass and any runnables posted by setContentView have not
        // run yet, and getLeft or getWidth would still read 0.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /**
     * The single prop, Gem with count 60, is what the popup later shows as "Gem x60"; status goes
     * into rec_status and decides the click: 1 forwards the click, 2 opens the props popup.
     */
    private CumulativeBoxView box(int status) {
        GiftPkgInfo pkg = new GiftPkgInfo();
        pkg.rec_status = status;
        GiftPkgInfo.Prop prop = new GiftPkgInfo.Prop();
        prop.name = "Gem";
        prop.count = 60;
        pkg.props.add(prop);
        return show(new CumulativeBoxView(activity, 3, pkg, new ActivityTask("Spend 100"), 1f));
    }

    @Test
    public void cumulativeBoxForwardsReadyClickElseOpensProps() {
        View[] clicked = new View[1];
        CumulativeBoxView ready = box(1);
        ready.setOnClicker(v -> clicked[0] = v);
        // Child 1 is the image that takes the click, and the listener must receive that very view.
        View image = ready.getChildAt(1);
        image.performClick();
        assertSame(image, clicked[0]);
        // A ready box must not open a popup at all, so no PopupWindow may have been shown yet.
        assertNull(shadowOf(activity.getApplication()).getLatestPopupWindow());

        box(2).getChildAt(1).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup content is a CumulativePropsView: child 0 holds the task text, child 1 the
        // props formatted as name x count.
        CumulativePropsView props = (CumulativePropsView) popup.getContentView();
        assertEquals("Spend 100", ((TextView) props.getChildAt(0)).getText().toString());
        assertEquals("Gem x60", ((TextView) props.getChildAt(1)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text metrics
    public void discountShowsTextOnBothLayersAndBackgroundByKey() throws Exception {
        DiscountView discount = show(new DiscountView(activity));
        discount.setDiscount("-50%", 300); // too big for the 200x80 badge: shrinks until it fits
        TextView shadow = (TextView) discount.getChildAt(1);
        TextView text = (TextView) discount.getChildAt(2);
        Paint.FontMetrics metrics = text.getPaint().getFontMetrics();
        // The text's line height (descent minus ascent) must fit the 80-pixel height, yet the size
        // must stay above 30, so the shrinking stops near the fit instead of collapsing.
        assertTrue(metrics.descent - metrics.ascent <= 80 && text.getTextSize() > 30);
        assertEquals("-50%", shadow.getText().toString());
        assertEquals("-50%", text.getText().toString());
        // The shadow layer (child 1) must match the text layer (child 2) exactly, so both layers
        // shrink together.
        assertEquals(text.getTextSize(), shadow.getTextSize(), 0f);

        ImageView bg = (ImageView) discount.getChildAt(0);
        // A null key falls back to the bundled 32-pixel asset, which is set at once and can be
        // read without waiting.
        discount.setBackground((String) null);
        assertEquals(32, ((BitmapDrawable) bg.getDrawable()).getBitmap().getWidth());
        // The server's disc_gold.png is 40 pixels wide, the asset 32.
        discount.setBackground("disc_gold");
        // The keyed image arrives asynchronously, so the test polls until the bitmap width
        // switches from 32 to 40.
        KGGiftStoreTest.await(() -> ((BitmapDrawable) bg.getDrawable()).getBitmap().getWidth() == 40);
    }

    @Test
    public void moreOptionShowsLabelAndHidesDotInPlace() {
        MoreOptionBtn more = show(new MoreOptionBtn(activity, 208, 2));
        TextView label = (TextView) more.getChildAt(0);
        assertEquals(activity.getString(R.string.kg_gift_store__more_option), label.getText().toString());
        View dot = more.getChildAt(1);
        int left = label.getLeft();
        int width = label.getWidth();

        // The dot must become INVISIBLE, not GONE, so that it keeps its space; the label's left
        // and width measured before must survive the relayout that the idle below runs.
        more.setDotVisibility(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, dot.getVisibility());
        assertEquals(left, label.getLeft());
        assertEquals(width, label.getWidth());
    }
}
