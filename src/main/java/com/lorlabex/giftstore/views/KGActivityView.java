/*
 * Groups the callback types that activity views use to report their furthest shown item position
 * and clicks on items or child rows.
 */
package com.lorlabex.giftstore.views;

import android.view.View;

/**
 * The listeners of the store's activity views.
 */
public interface KGActivityView {

    interface OnMaxItemPositionChangedListener {
        void onMaxItemPositionChanged(int maxItemPosition);
    }

    interface OnActivityViewClickListener {
        void onClick(View itemView, View view, int type);

        void onClick(Object data, View mView, int groupPosition, int childPosition);
    }
}
