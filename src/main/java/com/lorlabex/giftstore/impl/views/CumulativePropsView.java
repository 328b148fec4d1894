/*
 * Builds a vertical panel with the task name in the store's bold serif, then one line per prop of
 * the package, each formatted from a string resource with the prop's name and count. The panel is
 * shown by wrapping it in a popup anchored below a view.
 */
package com.lorlabex.giftstore.impl.views;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlabex.giftstore.KGGiftStore;
import com.lorlabex.giftstore.data.GiftPkgInfo;
import com.lorlabex.giftstore.utils.TypefaceManager;
import com.lorlabex.tools.KGWindowManager;

import kg.sdk.giftstore.R;

/**
 * The task name and the props of a cumulative package, in a popup below its box.
 */
public class CumulativePropsView extends LinearLayout {

    public CumulativePropsView(GiftPkgInfo pkg, String taskName) {
        super(KGWindowManager.getActivity());
        // Built on the activity held by KGWindowManager, so that must be initialised first.
        setOrientation(VERTICAL);
        int padding = KGGiftStore.realSize(12);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.parseColor("#e6201a2e"));
        addText(taskName).setTypeface(TypefaceManager.getCalistBFont());
        for (GiftPkgInfo.Prop prop : pkg.props) {
            addText(getContext().getString(R.string.kg_gift_store__prop_count, prop.name, prop.count));
        }
    }

    private TextView addText(String text) {
        TextView tv = new TextView(getContext());
        tv.setTextColor(Color.parseColor("#fff8e7"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, KGGiftStore.realSize(18));
        tv.setText(text);
        addView(tv);
        return tv;
    }

    /** Opens below the anchor; a touch outside closes it. */
    public void show(View anchor) {
        // The popup's size follows the panel's content, and each call creates a new popup.
        new PopupWindow(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true).showAsDropDown(anchor);
    }
}
