/*
 * Store window laid out in design units scaled by realSize and built from the shared KGConfig. The
 * constructor adds the background, the tab column and the close button, then builds one item per
 * tab and shows the remembered tab, if there is one. A click on an item runs showTab, which
 * records the choice in the config, replaces the view on the right and recolours every item.
 * notifyUIDataChanged, which KGGiftStore calls after new data, rebuilds the items and rebinds the
 * shown view in place. Purchases from tab views go through startBuy to KGGiftStore.buy.
 */
package com.lorlabex.giftstore.impl;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlabex.giftstore.KGConfig;
import com.lorlabex.giftstore.KGGiftStore;
import com.lorlabex.giftstore.data.OptionalGiftTabInfo;
import com.lorlabex.giftstore.data.PayParams;
import com.lorlabex.giftstore.data.TabInfo;
import com.lorlabex.giftstore.impl.views.combination.ActivityOptionalGiftVeiwImpl;
import com.lorlabex.giftstore.utils.GiftImgLoader;
import com.lorlabex.giftstore.utils.ImgToUrl;
import com.lorlabex.giftstore.views.KGCommonActivityView;
import com.lorlabex.giftstore.views.KGGiftStoreView;
import com.lorlabex.tools.KGWindowManager;

/**
 * The store window: the tabs on the left, each with its dot, the selected tab's view on the right,
 * and a close button.
 */
public class KGGiftStoreViewImpl extends RelativeLayout implements KGGiftStoreView {

    /** Text shadow colour of the store's labels. */
    public static final int SHADOW_COLOR = Color.parseColor("#99000000");

    /**
     * Bundled background shown while the server image loads and kept if that load fails.
     */
    private static final String WINDOW_BG = "android_asset://kg-gift-store/sdk__window_bg.png";

    /**
     * Handed to every tab view, so purchases carry where the store was opened from.
     */
    private final String actionFrom;
    private final LinearLayout ll_tabs;
    /**
     * The view on the right for the shown tab, or null when no tab is shown or the tab's window
     * type has no view.
     */
    private KGCommonActivityView tabView;

    public KGGiftStoreViewImpl(String actionFrom) {
        // Built on the window manager's activity, so KGGiftStore.init must have run first.
        super(KGWindowManager.getActivity());
        this.actionFrom = actionFrom;
        // The window takes the touches, so none reaches the game below it.
        setClickable(true);

        ImageView bg = new ImageView(getContext());
        bg.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(bg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        GiftImgLoader.load(ImgToUrl.keyToUrl(config().windowBgImg())).placeholder(WINDOW_BG).error(WINDOW_BG).into(bg);

        ll_tabs = new LinearLayout(getContext());
        ll_tabs.setOrientation(LinearLayout.VERTICAL);
        LayoutParams tabsParams = new LayoutParams(KGGiftStore.realSize(240), LayoutParams.WRAP_CONTENT);
        tabsParams.leftMargin = KGGiftStore.realSize(30);
        tabsParams.topMargin = KGGiftStore.realSize(72);
        addView(ll_tabs, tabsParams);

        ImageView close = new ImageView(getContext());
        close.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams closeParams = new LayoutParams(KGGiftStore.realSize(42), KGGiftStore.realSize(34));
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        closeParams.topMargin = closeParams.rightMargin = KGGiftStore.realSize(20);
        addView(close, closeParams);
        GiftImgLoader.load("android_asset://kg-gift-store/sdk__pop_close.png").into(close);
        // The selected tab lives in the config, not in this window, so a reopened store shows the
        // same tab.
        close.setOnClickListener(v -> KGWindowManager.close(this));

        buildTabs();
        // -1 means no store data yet, so no tab view is added.
        if (config().currentTabIndex >= 0) {
            showTab(config().currentTabIndex);
        }
    }

    private static KGConfig config() {
        return KGGiftStore.get().getConfig();
    }

    private void buildTabs() {
        // Items are built from scratch so the column always matches the current number of tabs.
        ll_tabs.removeAllViews();
        for (int i = 0; i < config().tabs.size(); i++) {
            // A per-iteration copy, because the click lambda needs an effectively final index.
            int index = i;
            RelativeLayout item = new RelativeLayout(getContext());
            TextView name = new TextView(getContext());
            name.setGravity(Gravity.CENTER);
            name.setTextColor(Color.WHITE);
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, KGGiftStore.realSize(24));
            item.addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ImageView dot = new ImageView(getContext());
            LayoutParams dotParams = new LayoutParams(KGGiftStore.realSize(16), KGGiftStore.realSize(16));
            dotParams.addRule(ALIGN_PARENT_RIGHT);
            dotParams.topMargin = dotParams.rightMargin = KGGiftStore.realSize(6);
            item.addView(dot, dotParams);
            GiftImgLoader.load("android_asset://kg-gift-store/sdk__red_point.png").into(dot);
            item.setOnClickListener(v -> showTab(index));
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, KGGiftStore.realSize(80));
            itemParams.bottomMargin = KGGiftStore.realSize(10);
            ll_tabs.addView(item, itemParams);
            // Colours the new item for selection and dot as soon as it exists.
            notifyLeftTabUI(i);
        }
    }

    /** Shows tab index on the right; window type 4 is the optional-gift list. */
    private void showTab(int index) {
        // Kept in the shared config, so the choice outlives this window and survives
        // notifyUIDataChanged.
        config().currentTabIndex = index;
        // The previous tab view is dropped before the new one is built, so at most one sits on the
        // right; for window types other than 4 the right side stays empty.
        removeView(tabView);
        tabView = null;
        TabInfo tab = config().tabs.get(index);
        if (tab.windowType == 4) {
            tabView = new ActivityOptionalGiftVeiwImpl((OptionalGiftTabInfo) tab, actionFrom, index);
            // The cast assumes the view arrives with RelativeLayout params already set; they are
            // adjusted before addView so the view is placed right-aligned and vertically centred.
            LayoutParams params = (LayoutParams) tabView.getLayoutParams();
            params.addRule(ALIGN_PARENT_RIGHT);
            params.addRule(CENTER_VERTICAL);
            params.rightMargin = KGGiftStore.realSize(40);
            addView(tabView);
        }
        // Every item is recoloured, because the previously selected item must lose its highlight.
        for (int i = 0; i < ll_tabs.getChildCount(); i++) {
            notifyLeftTabUI(i);
        }
    }

    /** The store data changed: the left tabs are built anew and the shown tab rebinds. */
    public void notifyUIDataChanged() {
        // Rebuilding the items picks up changed names, dots and tab count.
        buildTabs();
        if (tabView != null) {
            // The shown view keeps its place and is given the tab now at the stored index, instead
            // of being rebuilt.
            tabView.updateData(config().tabs.get(config().currentTabIndex));
            tabView.updateUI();
        }
    }

    @Override
    public void notifyLeftTabUI(int index) {
        // Tab data and item are both looked up by the same index, so the item column must match
        // config().tabs one to one.
        TabInfo tab = config().tabs.get(index);
        ViewGroup item = (ViewGroup) ll_tabs.getChildAt(index);
        // The selected item gets the light brown; every other item gets the dark one.
        item.setBackgroundColor(index == config().currentTabIndex ? Color.rgb(201, 140, 60) : Color.rgb(90, 62, 36));
        ((TextView) item.getChildAt(0)).setText(tab.name);
        item.getChildAt(1).setVisibility(tab.dot ? VISIBLE : INVISIBLE);
    }

    @Override
    public void startBuy(PayParams params) {
        // Tab views hand purchases here, and the window passes them straight to the store.
        KGGiftStore.get().buy(params);
    }
}
