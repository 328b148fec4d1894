/*
 * Shows one gift package chain, the first in the popup tab, as a centered card with a close button
 * outside its top-right corner and an error layer with a retry button that is built on first use.
 * No list is used here: a single OptionalBigGiftPkgHolder is bound directly, and the adapter only
 * gives that holder an adapter and routes its clicks back here as position 0. updateData picks the
 * popup tab from the store config and closes the window if the tab does not qualify. updateUI
 * rebinds the card and restarts a once-a-second countdown loop, and notifyUIDataChanged runs the
 * two in that order. isDot records that the chain's dot was cleared while the popup was open, so
 * onDetached can set it again.
 */
package com.lorlabex.giftstore.impl.views.combination;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlabex.giftstore.KGGiftStore;
import com.lorlabex.giftstore.data.GiftPkgChainInfo;
import com.lorlabex.giftstore.data.OptionalGiftTabInfo;
import com.lorlabex.giftstore.data.PayParams;
import com.lorlabex.giftstore.data.TabInfo;
import com.lorlabex.giftstore.impl.adapter.combination.OptionalBigGiftPkgHolder;
import com.lorlabex.giftstore.impl.adapter.combination.OptionalRightGiftPkgAdapter;
import com.lorlabex.giftstore.utils.BiUtil;
import com.lorlabex.giftstore.utils.GiftImgLoader;
import com.lorlabex.giftstore.utils.ImgToUrl;
import com.lorlabex.giftstore.views.KGActivityView;
import com.lorlabex.giftstore.views.KGPopView;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.TvUtil;
import com.lorlabex.tools.UIUtil;
import com.lorlabex.tools.VTools;
import com.lorlabex.tools.widget.recyclerview.KGHolder;
import com.lorlabex.tools.widget.recyclerview.OnItemClickListener;

import kg.sdk.giftstore.R;

public class PopActivityOptionalViewImpl extends KGPopView implements
        KGActivityView.OnMaxItemPositionChangedListener,
        KGActivityView.OnActivityViewClickListener {

    private View                          activityView;
    private RelativeLayout                rl_error;
    private FrameLayout                   fl_activity_parent;
    private OptionalRightGiftPkgAdapter   optionalRightGiftPkgAdapter;
    /**
     * The single card holder, wrapping activityView; every rebind in this class goes through its
     * bindHolder instead of adapter notifications.
     */
    private OptionalBigGiftPkgHolder      optionalBigGiftPkgHolder;

    /**
     * Set when the more-packs button clears the chain's dot; read only in onDetached.
     */
    private boolean                       isDot;

    @Override
    public void onClick(View itemView, View view, int type) {

    }

    @Override
    public void onClick(Object data, View mView, int groupPosition, int childPosition) {

    }

    public PopActivityOptionalViewImpl(TabInfo tabInfo) {
        super(tabInfo);
    }

    @Override
    protected void initView() {
        // Clipping is turned off here and on fl_activity_parent, so content placed past a child's
        // bounds is still drawn.
        setClipChildren(false);

        int chainWidth = KGGiftStore.realSize(846);
        activityView = new RelativeLayout(getContext());
        // The card is 846 by 544 scaled units. The frame and the error layer below copy this width
        // and height, so all three share one size.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(chainWidth, KGGiftStore.realSize(544));
        lp.leftMargin = KGGiftStore.realSize(10);
        activityView.setLayoutParams(lp);

        // The adapter is never set on a RecyclerView in this class; it is attached to the holder
        // so that the holder's clicks reach the listener below.
        optionalRightGiftPkgAdapter = new OptionalRightGiftPkgAdapter(0);
        optionalBigGiftPkgHolder = new OptionalBigGiftPkgHolder(activityView).setAdapter(optionalRightGiftPkgAdapter);
        optionalRightGiftPkgAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(KGHolder holder, View v, int position) {
                // There is only one chain, so position 0 is always passed, whatever the adapter
                // reports.
                handleBigGiftPkgItemClickEvent((OptionalBigGiftPkgHolder) holder, v, 0);
            }
        });

        ViewGroup.LayoutParams parentParam = activityView.getLayoutParams();
        fl_activity_parent = new FrameLayout(getContext());
        fl_activity_parent.setClipChildren(false);
        // The generated id lets the error layer and the close button align to this frame through
        // ALIGN_TOP, ALIGN_LEFT and ALIGN_RIGHT rules.
        fl_activity_parent.setId(VTools.getId());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(parentParam.width, parentParam.height);
        params.addRule(CENTER_IN_PARENT);
        addView(fl_activity_parent, params);

        LayoutParams childLp = new LayoutParams(params.width, params.height);
        fl_activity_parent.addView(activityView, childLp);

        // The error layer sits over the frame at the same position and size, and stays hidden
        // until loadErrorView fills it and shows it.
        rl_error = new RelativeLayout(getContext());
        rl_error.setVisibility(GONE);
        LayoutParams errorParams = new LayoutParams(params.width, params.height);
        errorParams.addRule(ALIGN_TOP, fl_activity_parent.getId());
        errorParams.addRule(ALIGN_LEFT, fl_activity_parent.getId());
        addView(rl_error, errorParams);

        // Adding the close button is posted to the message queue, so it runs after initView has
        // returned.
        post(new Runnable() {
            @Override
            public void run() {
                layoutCloseView();
            }
        });
    }

    private void layoutCloseView(){
        int sw = KGGiftStore.realSize(42);
        int sh = KGGiftStore.realSize(34);

        ImageView iv_close = new ImageView(getContext());
        iv_close.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params = new LayoutParams(sw, sh);
        // A negative right margin equal to the button width pushes the button fully past the
        // frame's right edge, level with the frame's top.
        params.rightMargin = -sw;
        params.addRule(ALIGN_TOP,  fl_activity_parent.getId());
        params.addRule(ALIGN_RIGHT, fl_activity_parent.getId());
        addView(iv_close, params);
        GiftImgLoader.load("android_asset://kg-gift-store/sdk__pop_close.png").into(iv_close);
        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCurrentWindow();
            }
        });
    }

    @Override
    public boolean isActivityView() {
        return true;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onAttached() {
        super.onAttached();
        // Every attach rebinds the card and restarts the countdown through updateUI.
        updateUI();
    }

    @Override
    protected void onDetached() {
        super.onDetached();
        // Reads chain 0 of the current tab. If a dot was cleared through the more-packs button
        // while the popup was open, the flag is set back on that chain.
        GiftPkgChainInfo giftPkgChainInfo = mTabInfo.giftPkgChainInfos.get(0);
        if (isDot && giftPkgChainInfo != null) {
            giftPkgChainInfo.dot = true;
        }

        // An analytics event for chain index 0 is sent on every detach.
        BiUtil.get().beforeSeenGiftPkgChainNoOptional(mTabInfo, 0, actionFrom);
    }

    @Override
    public void updateData() {
        // Only a popup tab with windowType 4 and at least one chain is accepted. Any other result,
        // null included, closes the window instead of binding.
        TabInfo tabInfo = KGGiftStore.get().getConfig().findPopupTabInfo();

        if (tabInfo != null && tabInfo.windowType == 4 && ! tabInfo.giftPkgChainInfos.isEmpty()) {
            this.mTabInfo = tabInfo;
            GiftPkgChainInfo giftPkgChainInfo = tabInfo.giftPkgChainInfos.get(0);

            optionalBigGiftPkgHolder.bindHolder(giftPkgChainInfo);
        } else {
            closeCurrentWindow();
        }
    }

    @Override
    public void updateUI() {
        // Showing content always hides the loading indicator and the error layer, which undoes the
        // state loadErrorView leaves.
        hideLoading();
        rl_error.setVisibility(GONE);
        activityView.setVisibility(VISIBLE);

        GiftPkgChainInfo item = mTabInfo.giftPkgChainInfos.get(0);
        optionalBigGiftPkgHolder.bindHolder(item);

        // restart the countdown loop so repeated refreshes do not stack several loops
        removeCallbacks(delayUpdateTask);
        delayUpdateTask.run();
    }

    private Runnable delayUpdateTask = new Runnable() {
        @Override
        public void run() {
            // Server time is resynced before the rebind. A negative currentTabIndex skips the
            // rebind, but the loop still reschedules until the view is detached.
            KGGiftStore.get().getConfig().syncServerTime();
            if (KGGiftStore.get().getConfig().currentTabIndex >= 0) {
                // The update-time payload rebinds only the countdown.
                optionalBigGiftPkgHolder.bindHolder(mTabInfo.giftPkgChainInfos.get(0), ActivityOptionalGiftVeiwImpl.PAYLOAD_UPDATE_TIME);
            }
            if (! isDetached()) {
                postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void loadErrorView() {
        // The error layer is built only on the first call; later calls reuse its children and only
        // switch visibility.
        if (rl_error.getChildCount() == 0) {
            LayoutParams parentRlp = (LayoutParams) fl_activity_parent.getLayoutParams();
            ImageView bg = new ImageView(getContext());
            bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams bgParams = new LayoutParams(parentRlp.width, parentRlp.height);
            bgParams.addRule(ALIGN_TOP, fl_activity_parent.getId());
            bgParams.addRule(ALIGN_LEFT, fl_activity_parent.getId());
            rl_error.addView(bg, bgParams);
            // The background uses the configured window background key, skips the memory cache and
            // is sized to the frame. It falls back to the bundled window background while loading
            // or on error.
            GiftImgLoader.load(ImgToUrl.keyToUrl(KGGiftStore.get().getConfig().windowBgImg()))
                         .setCustomKey(KGGiftStore.get().getConfig().windowBgImg())
                         .skipMemoryCache()
                         .size(bgParams.width, bgParams.height)
                         .placeholder("android_asset://kg-gift-store/sdk__window_bg.png")
                         .error("android_asset://kg-gift-store/sdk__window_bg.png")
                         .into(bg);

            // One typeface loaded from assets is shared by the tip and the retry label.
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/CALISTB.TTF");

            TextView tv_tip = new TextView(getContext());
            tv_tip.setId(VTools.getId());
            tv_tip.setIncludeFontPadding(false);
            tv_tip.setTextColor(Color.rgb(212, 42, 42));
            tv_tip.setTextSize(KGGiftStore.realSize(11));
            tv_tip.setSingleLine();
            tv_tip.setGravity(Gravity.CENTER);
            tv_tip.setTypeface(typeface);
            LayoutParams tipParams = new LayoutParams(KGGiftStore.realSize(480), KGGiftStore.realSize(60));
            tipParams.addRule(CENTER_IN_PARENT);
            rl_error.addView(tv_tip, tipParams);
            // The tip text is auto-fitted into its 480 by 60 scaled-unit box.
            TvUtil.autoFitText(tv_tip, UIUtil.getString(getContext(), R.string.kg_gift_store__conn_failed_please_try_again), tipParams.width, tipParams.height);

            ImageView iv_error = new ImageView(getContext());
            iv_error.setScaleType(ImageView.ScaleType.FIT_XY);
            LayoutParams iconParams = new LayoutParams(KGGiftStore.realSize(101), KGGiftStore.realSize(84));
            iconParams.addRule(CENTER_HORIZONTAL);
            // The icon is centered horizontally right above the tip, which is why the tip needs a
            // generated id.
            iconParams.addRule(ABOVE, tv_tip.getId());
            rl_error.addView(iv_error, iconParams);
            GiftImgLoader.load("android_asset://kg-gift-store/sdk__wifi_error.png").skipMemoryCache().asDrawable().into(iv_error);

            TextView tv_reload = new TextView(getContext());
            tv_reload.setSingleLine();
            tv_reload.setIncludeFontPadding(false);
            tv_reload.setTextColor(Color.rgb(244, 236, 213));
            tv_reload.setTextSize(KGGiftStore.realSize(10));
            tv_reload.setGravity(Gravity.CENTER);
            tv_reload.setTypeface(typeface);
            int padding = KGGiftStore.realSize(10);
            tv_reload.setPadding(padding, padding, padding, padding);
            LayoutParams reloadParams = new LayoutParams(KGGiftStore.realSize(176), KGGiftStore.realSize(54));
            reloadParams.addRule(CENTER_HORIZONTAL);
            // The retry button is centered 50 scaled units below the tip.
            reloadParams.addRule(BELOW, tv_tip.getId());
            reloadParams.topMargin = KGGiftStore.realSize(50);
            rl_error.addView(tv_reload, reloadParams);
            TvUtil.autoFitText(tv_reload, UIUtil.getString(getContext(), R.string.kg_gift_store__retry), reloadParams.width, reloadParams.height);
            GiftImgLoader.load("android_asset://kg-gift-store/sdk__small_btn_red.png").skipMemoryCache().asDrawable().into(tv_reload);
            tv_reload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry shows the loading indicator and asks the store to initialise again
                    // with the reason "retry". updateUI hides the indicator and this layer once
                    // content is shown.
                    showLoading();
                    KGGiftStore.get().requestInit(false, "retry");
                }
            });
        }

        // Whether just built or reused, the layer is shown in place of the card.
        hideLoading();
        rl_error.setVisibility(VISIBLE);
        activityView.setVisibility(GONE);
    }

    @Override
    public void notifyUIDataChanged() {
        // Data is refreshed before the card is rebound and the countdown restarted.
        updateData();
        updateUI();
    }

    /**
     * Follows the list view's big-holder handler, but rebinds this holder directly through
     * bindHolder and has no list to scroll for the question mark. The purchase starts through this
     * popup's own startBuy.
     */
    private void handleBigGiftPkgItemClickEvent(OptionalBigGiftPkgHolder holder, View v, int position) {

        OptionalGiftTabInfo     mTabInfo       = (OptionalGiftTabInfo) this.mTabInfo;
        GiftPkgChainInfo        giftPkgChain   = mTabInfo.giftPkgChainInfos.get(position);

        if (v == holder.iv_desc_back) {
            giftPkgChain.isFront = true;
            holder.bindHolder(giftPkgChain, ActivityOptionalGiftVeiwImpl.PAYLOAD_DESC);
        } else if (v == holder.v_question_mark) {
            giftPkgChain.isFront = false;

            holder.bindHolder(giftPkgChain, ActivityOptionalGiftVeiwImpl.PAYLOAD_DESC);
        } else if (v == holder.iv_left_arrow) {
            // curGiftPkgIndex stays within 0..size-1: with 2 packs, right at index 1 tests 2 < 2,
            // which is false, so nothing changes.
            if (giftPkgChain.optionalGiftPack.curGiftPkgIndex - 1 >= 0) {
                giftPkgChain.optionalGiftPack.curGiftPkgIndex -= 1;
                holder.bindHolder(giftPkgChain);
            }
        } else if (v == holder.iv_right_arrow) {
            if (giftPkgChain.optionalGiftPack.curGiftPkgIndex + 1 < giftPkgChain.optionalGiftPack.selectGiftPkgList.size()) {
                giftPkgChain.optionalGiftPack.curGiftPkgIndex += 1;
                holder.bindHolder(giftPkgChain);
            }
        } else if (v == holder.rl_price_btn) {
            PayParams params = new PayParams();
            params.windowInfo(mTabInfo).chainInfo(giftPkgChain).chainIndex(position)
                    .giftPkgInfo(giftPkgChain.optionalGiftPack.getCurGiftPack())
                    .giftPkgIndex(giftPkgChain.optionalGiftPack.getCurGiftSelectIndex())
                    .actionFrom(actionFrom);
            startBuy(params);
        } else if (v == holder.morePackTv) {

            // The selector swaps the chosen pack in and rebinds the card in full.
            KGTools.showKGView(new OptionalSelectView(giftPkgChain, idx -> {
                giftPkgChain.optionalGiftPack.swapGiftPkg(idx);
                holder.bindHolder(giftPkgChain);
            }));

            // Unlike the list view, no visited report is sent here. The dot is only cleared
            // locally, and isDot records this so that onDetached sets it again.
            if(giftPkgChain.dot){
                isDot = true;
                giftPkgChain.dot = false;
                holder.morePackTv.setDotVisibility(false);
            }

            // Analytics record the pack that is current when the button is pressed.
            BiUtil.get().combinationClickMore(mTabInfo, giftPkgChain, giftPkgChain.optionalGiftPack.getCurGiftPack());
        }
    }

    @Override
    public void onMaxItemPositionChanged(int maxItemPosition) {

    }
}
