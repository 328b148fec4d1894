/*
 * Shows an optional-gift tab as a horizontal list of gift package chains, each bound by
 * OptionalRightGiftPkgAdapter into a big or a small holder. The tab info is the shared state:
 * click handlers change its chains (front or back face, current pack index, dot flags) and then
 * ask the adapter to rebind the touched position. While the view is attached, a runnable that
 * reposts itself resyncs server time once a second and sends an update-time payload to every item,
 * and detaching removes it. Buy clicks build PayParams and pass them to the native store window.
 * Opening the more-packs selector clears the chain's dot and reports the chain as visited through
 * KGApi.
 */
package com.lorlabex.giftstore.impl.views.combination;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlabex.giftstore.KGApi;
import com.lorlabex.giftstore.KGGiftStore;
import com.lorlabex.giftstore.data.GiftPkgChainInfo;
import com.lorlabex.giftstore.data.OptionalGiftTabInfo;
import com.lorlabex.giftstore.data.PayParams;
import com.lorlabex.giftstore.data.TabInfo;
import com.lorlabex.giftstore.impl.adapter.combination.OptionalBigGiftPkgHolder;
import com.lorlabex.giftstore.impl.adapter.combination.OptionalRightGiftPkgAdapter;
import com.lorlabex.giftstore.impl.adapter.combination.OptionalSmallGiftPkgHolder;
import com.lorlabex.giftstore.utils.BiUtil;
import com.lorlabex.giftstore.views.KGCommonActivityView;
import com.lorlabex.giftstore.views.KGGiftStoreView;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.KGWindowManager;
import com.lorlabex.tools.widget.recyclerview.KGHolder;
import com.lorlabex.tools.widget.recyclerview.OnItemClickListener;

import java.util.Collections;
import java.util.Set;

public class ActivityOptionalGiftVeiwImpl extends KGCommonActivityView implements OnItemClickListener {

    /**
     * Payload tags passed with item-change notifications; the popup view reuses
     * PAYLOAD_UPDATE_TIME and PAYLOAD_DESC when it rebinds its single holder.
     */
    public static final String PAYLOAD_UPDATE_TIME = "update_time";
    public static final String PAYLOAD_DESC       = "desc";
    public static final String PAYLOAD_REVERSE    = "reverse";

    private RecyclerView                  rv_gift_pkg_chain;
    private OptionalRightGiftPkgAdapter   rightGiftPkgAdapter;

    public ActivityOptionalGiftVeiwImpl(OptionalGiftTabInfo mTabInfo, String actionFrom, int windowIndex) {
        super(mTabInfo, actionFrom, windowIndex);

        // The view is 950 by 576 scaled units, a little taller than the 574-unit list inside it,
        // which is centered vertically.
        setLayoutParams(new RelativeLayout.LayoutParams(realSizeSelf(950), realSizeSelf(576)));
    }

    @Override
    protected void initView(int windowIndex) {
        rv_gift_pkg_chain = new RecyclerView(getContext());
        // With clipToPadding off, items scroll through the right padding set below, so the last
        // item ends with a gap instead of being cut at the padding edge.
        rv_gift_pkg_chain.setClipToPadding(false);
        rv_gift_pkg_chain.setHasFixedSize(true);
        // There is no item animator because the countdown notifies every item once a second, and
        // the default change animation would run on each of those updates.
        rv_gift_pkg_chain.setItemAnimator(null);
        rv_gift_pkg_chain.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rv_gift_pkg_chain.setPadding(0, 0, KGGiftStore.realSize(10), 0);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rv_gift_pkg_chain.setLayoutManager(layoutManager);

        // Items are 30 scaled units shorter than the 574-unit list; at a scale of 1 this is 574 -
        // 30 = 544.
        int itemHeight = KGGiftStore.realSize(574) - KGGiftStore.realSize(30);
        rightGiftPkgAdapter = new OptionalRightGiftPkgAdapter(itemHeight);
        // Clicks from item child views come back to onItemClick with the holder, the clicked view
        // and the adapter position.
        rightGiftPkgAdapter.setOnItemClickListener(this);
        rv_gift_pkg_chain.setAdapter(rightGiftPkgAdapter);

        // layout
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, KGGiftStore.realSize(574));
        layoutParams.addRule(CENTER_VERTICAL);
        addView(rv_gift_pkg_chain, layoutParams);
    }

    @Override
    public int findFirstVisibleItemPosition() {
        return 0;
    }

    @Override
    public int findLastVisibleItemPosition() {
        return 0;
    }

    @Override
    public Set<Integer> findVisibleItemIndexSet() {
        return null;
    }

    @Override
    protected void onAttached() {
        // Binds the current tab data first, then starts the once-a-second loop by running it
        // directly; each run schedules the next one.
        updateUI();
        delayUpdateTask.run();
    }

    @Override
    protected void onDetached() {
        super.onDetached();
        // Removing the pending post here, together with the isDetached check in the runnable, ends
        // the loop once the view leaves the window.
        removeCallbacks(delayUpdateTask);
    }

    /**
     * 负责每隔1000周期 更新 item中的 剩余时间
     */
    private Runnable delayUpdateTask = new Runnable() {
        @Override
        public void run() {
            // Server time is resynced before each notification so that it is current when items
            // rebind their remaining time.
            KGGiftStore.get().getConfig().syncServerTime();
            // A negative currentTabIndex skips the refresh, but the loop keeps rescheduling. The
            // payload covers items 0 to getItemCount()-1 without a full rebind.
            if (rightGiftPkgAdapter != null && KGGiftStore.get().getConfig().currentTabIndex >= 0) {
                rightGiftPkgAdapter.notifyItemRangeChanged(0, rightGiftPkgAdapter.getItemCount(), PAYLOAD_UPDATE_TIME);
            }
            if (! isDetached()) {
                postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void updateData(TabInfo mTabInfo) {
        // Only stores the new tab; nothing is redrawn until updateUI runs.
        this.mTabInfo = mTabInfo;
    }

    @Override
    public void updateUI() {
        // Hands the tab's whole chain list to the adapter, then rebinds every item with a full
        // notification that carries no payload.
        rightGiftPkgAdapter.updateAllData(mTabInfo.giftPkgChainInfos);
        rightGiftPkgAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(KGHolder holder, View v, int position) {
        // Dispatches by holder type; clicks from any other holder type are ignored.
        if (holder instanceof OptionalBigGiftPkgHolder) {
            handleBigGiftPkgItemClickEvent((OptionalBigGiftPkgHolder) holder, v, position);
        } else if (holder instanceof OptionalSmallGiftPkgHolder) {
            handleSmallGiftPkgItemClickEvent((OptionalSmallGiftPkgHolder) holder, v, position);
        }
    }

    /**
     * Each branch compares the clicked view with the big holder's child views, changes the chain
     * at position and rebinds that item. Position indexes both the adapter and
     * mTabInfo.giftPkgChainInfos, so the two must stay in the same order.
     */
    private void handleBigGiftPkgItemClickEvent(OptionalBigGiftPkgHolder holder, View v, int position) {

        // The tab info must be an OptionalGiftTabInfo, or the cast throws ClassCastException.
        OptionalGiftTabInfo     mTabInfo       = (OptionalGiftTabInfo) this.mTabInfo;
        GiftPkgChainInfo        giftPkgChain   = mTabInfo.giftPkgChainInfos.get(position);

        // The back of the description flips the chain to its front; the PAYLOAD_DESC payload asks
        // for a partial rebind of just that item.
        if (v == holder.iv_desc_back) {
            giftPkgChain.isFront = true;
            holder.getAdapter().notifyItemChanged(position, PAYLOAD_DESC);
        } else if (v == holder.v_question_mark) {
            giftPkgChain.isFront = false;

            // The left edge is read before the notification. A negative value means the card is
            // partly scrolled off the start of the list, so the list scrolls to bring that
            // position into view.
            int left = holder.itemView.getLeft();
            holder.getAdapter().notifyItemChanged(position, PAYLOAD_DESC);
            if (left < 0) {
                rv_gift_pkg_chain.smoothScrollToPosition(position);
            }
        } else if (v == holder.iv_left_arrow) {
            // curGiftPkgIndex stays within 0..size-1 of selectGiftPkgList. With 3 packs, left at
            // index 0 and right at index 2 both do nothing, and any move causes a full rebind of
            // the item.
            if (giftPkgChain.optionalGiftPack.curGiftPkgIndex - 1 >= 0) {
                giftPkgChain.optionalGiftPack.curGiftPkgIndex -= 1;
                holder.getAdapter().notifyItemChanged(position);
            }
        } else if (v == holder.iv_right_arrow) {
            if (giftPkgChain.optionalGiftPack.curGiftPkgIndex + 1 < giftPkgChain.optionalGiftPack.selectGiftPkgList.size()) {
                giftPkgChain.optionalGiftPack.curGiftPkgIndex += 1;
                holder.getAdapter().notifyItemChanged(position);
            }
        } else if (v == holder.rl_price_btn) {

            // The pack and pack index come from the chain's current selection, and chainIndex is
            // the list position. The purchase starts only if a native KGGiftStoreView window is
            // found; otherwise the click does nothing.
            PayParams params = new PayParams();
            params.windowInfo(mTabInfo)
                  .chainInfo(giftPkgChain)
                  .chainIndex(position)
                  .giftPkgInfo(giftPkgChain.optionalGiftPack.getCurGiftPack())
                  .giftPkgIndex(giftPkgChain.optionalGiftPack.getCurGiftSelectIndex())
                  .actionFrom(actionFrom);

            KGGiftStoreView storeView = KGWindowManager.getNativeWindow(KGGiftStoreView.class);
            if (storeView != null) {
                storeView.startBuy(params);
            }
        } else if (v == holder.morePackTv) {
            // Opens the pack selector; when it reports an index, that pack is swapped into the
            // chain and the item is rebound in full.
            KGTools.showKGView(new OptionalSelectView(giftPkgChain, idx -> {
                giftPkgChain.optionalGiftPack.swapGiftPkg(idx);
                holder.getAdapter().notifyItemChanged(position);
            }));
            // The button's dot is hidden at once; refreshDot then clears the chain's flag and, if
            // it was set, reports the chain as visited.
            holder.morePackTv.setDotVisibility(false);
            refreshDot(giftPkgChain);

            // Analytics record the pack that is current when the button is pressed.
            BiUtil.get().combinationClickMore(mTabInfo, giftPkgChain, giftPkgChain.optionalGiftPack.getCurGiftPack());
        }
    }

    /**
     * Same flow as the big holder, using the small holder's views: iv_reverse_back flips the card
     * to its front and tv_price starts the purchase.
     */
    private void handleSmallGiftPkgItemClickEvent(OptionalSmallGiftPkgHolder holder, View v, int position) {

        GiftPkgChainInfo    giftPkgChain   = mTabInfo.giftPkgChainInfos.get(position);

        if (v == holder.v_question_mark) {
            giftPkgChain.isFront = false;

            int left = holder.itemView.getLeft();
            holder.getAdapter().notifyItemChanged(position, PAYLOAD_DESC);
            if (left < 0) {
                rv_gift_pkg_chain.smoothScrollToPosition(position);
            }
        } else if (v == holder.iv_reverse_back) {
            giftPkgChain.isFront = true;
            holder.getAdapter().notifyItemChanged(position, PAYLOAD_DESC);
        } else if (v == holder.iv_left_arrow) {
            if (giftPkgChain.optionalGiftPack.curGiftPkgIndex - 1 >= 0) {
                giftPkgChain.optionalGiftPack.curGiftPkgIndex -= 1;
                holder.getAdapter().notifyItemChanged(position);
            }
        } else if (v == holder.iv_right_arrow) {
            if (giftPkgChain.optionalGiftPack.curGiftPkgIndex + 1 < giftPkgChain.optionalGiftPack.selectGiftPkgList.size()) {
                giftPkgChain.optionalGiftPack.curGiftPkgIndex += 1;
                holder.getAdapter().notifyItemChanged(position);
            }
        } else if (v == holder.tv_price) {
            PayParams params = new PayParams();
            // Here the pack index is the current pack's own index field, not
            // getCurGiftSelectIndex() as in the big holder.
            params.windowInfo(mTabInfo)
                    .chainInfo(giftPkgChain)
                    .chainIndex(position)
                    .giftPkgInfo(giftPkgChain.optionalGiftPack.getCurGiftPack())
                    .giftPkgIndex(giftPkgChain.optionalGiftPack.getCurGiftPack().index)
                    .actionFrom(actionFrom);

            KGGiftStoreView storeView = KGWindowManager.getNativeWindow(KGGiftStoreView.class);
            if (storeView != null) {
                storeView.startBuy(params);
            }
        } else if (v == holder.morePackTv) {
            KGTools.showKGView(new OptionalSelectView(giftPkgChain, idx -> {
                giftPkgChain.optionalGiftPack.swapGiftPkg(idx);
                holder.getAdapter().notifyItemChanged(position);
            }));
            holder.morePackTv.setDotVisibility(false);
            refreshDot(giftPkgChain);

            BiUtil.get().combinationClickMore(mTabInfo, giftPkgChain, giftPkgChain.optionalGiftPack.getCurGiftPack());
        }
    }

    /**
     * Does nothing unless the chain's dot is set, so a chain whose dot is already cleared is not
     * reported again.
     */
    private void refreshDot(GiftPkgChainInfo chainInfo) {
        if (chainInfo.dot) {
            // The flag is cleared before the request, and both callbacks ignore the outcome, so
            // the dot stays cleared whether or not the request succeeds.
            chainInfo.dot = false;

            new KGApi().setGiftPkgChainVisited(Collections.singletonList(chainInfo.groupId), new KGApi.LoadCallback<Object>() {

                @Override
                public void onSucceed(Object result) {

                }

                @Override
                public void onError(String msg) {

                }
            });

            // Once no chain in the tab has a dot, the tab's own dot is cleared and the store
            // window redraws the left tab at the current tab index.
            if (! mTabInfo.hasPkgChainsDot()) {
                mTabInfo.dot = false;

                KGGiftStoreView storeView = KGWindowManager.getNativeWindow(KGGiftStoreView.class);
                if (storeView != null) {
                    storeView.notifyLeftTabUI(KGGiftStore.get().getConfig().currentTabIndex);
                }
            }
        }
    }
}
