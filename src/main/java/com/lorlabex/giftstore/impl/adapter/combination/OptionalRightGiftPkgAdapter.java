/*
 * Shows the chains of one tab as cards in a RecyclerView and picks the card kind from the list
 * size. A single chain gets view type 1 and a 920-wide big card. Any other count gets type 0 and
 * 300-wide small cards, all at the height given to the constructor. Each created holder receives
 * this adapter through setAdapter, and binding hands it its chain, or its chain with each change
 * payload.
 */
package com.lorlabex.giftstore.impl.adapter.combination;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlabex.giftstore.KGGiftStore;
import com.lorlabex.giftstore.data.GiftPkgChainInfo;
import com.lorlabex.tools.widget.recyclerview.KGHolder;
import com.lorlabex.tools.widget.recyclerview.OnItemClickListener;

import java.util.Collections;
import java.util.List;

/**
 * The cards of a tab's chains: one big card when the tab has one chain, small cards when several.
 */
public class OptionalRightGiftPkgAdapter extends RecyclerView.Adapter<KGHolder> {

    private final int itemHeight;
    private List<GiftPkgChainInfo> chains = Collections.emptyList();
    OnItemClickListener listener;

    public OptionalRightGiftPkgAdapter(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Swaps the list only; RecyclerView shows the new cards after a notify call.
     */
    public void updateAllData(List<GiftPkgChainInfo> chains) {
        this.chains = chains;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the whole list, not the position: with 1 chain the card is big, and
        // with 3 chains all three are small.
        return chains.size() == 1 ? 1 : 0;
    }

    @Override
    public KGHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout item = new RelativeLayout(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(KGGiftStore.realSize(viewType == 1 ? 920 : 300), itemHeight);
        params.leftMargin = KGGiftStore.realSize(10);
        params.topMargin = KGGiftStore.realSize(15);
        item.setLayoutParams(params);
        return (viewType == 1 ? new OptionalBigGiftPkgHolder(item) : new OptionalSmallGiftPkgHolder(item)).setAdapter(this);
    }

    @Override
    public void onBindViewHolder(KGHolder holder, int position) {
        ((OptionalGiftPkgHolder) holder).bindHolder(chains.get(position));
    }

    @Override
    public void onBindViewHolder(KGHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }
        for (Object payload : payloads) {
            ((OptionalGiftPkgHolder) holder).bindHolder(chains.get(position), payload);
        }
    }

    @Override
    public int getItemCount() {
        return chains.size();
    }
}
