/*
 * Adds to a RecyclerView.ViewHolder an adapter reference that the caller sets, not the
 * RecyclerView.
 */
package com.lorlabex.tools.widget.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A ViewHolder that knows its adapter, also when it is used outside a list.
 */
public class KGHolder extends RecyclerView.ViewHolder {

    private RecyclerView.Adapter<?> adapter;

    public KGHolder(View itemView) {
        super(itemView);
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return adapter;
    }

    /**
     * Returns this, cast unchecked to the caller's subtype, so setup calls can chain.
     */
    @SuppressWarnings("unchecked")
    public <T extends KGHolder> T setAdapter(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
        return (T) this;
    }
}
