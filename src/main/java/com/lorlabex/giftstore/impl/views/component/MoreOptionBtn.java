/*
 * Builds a "more options" button with a label that fills the view and a small dot pinned to the
 * top-right corner. Its padding and the dot's size are fixed fractions of mainHeight.
 * setDotVisibility shows or hides the dot.
 */
package com.lorlabex.giftstore.impl.views.component;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.lorlabex.giftstore.KGGiftStore;
import com.lorlabex.giftstore.impl.KGGiftStoreViewImpl;
import com.lorlabex.giftstore.utils.GiftImgLoader;
import com.lorlabex.giftstore.utils.TypefaceManager;
import com.lorlabex.tools.UIUtil;
import com.lorlabex.tools.VTools;

/** @noinspection FieldCanBeLocal*/
public class MoreOptionBtn extends RelativeLayout {

    private TextView textView;

    private ImageView dotIV;


    public MoreOptionBtn(Context context, int mainHeight, int moreOptionCount) {
        super(context);

        // Horizontal padding is a fixed fraction of mainHeight, truncated to int; for example, a
        // mainHeight of 100 gives 7.69, which becomes 7.
        final int padding = (int) (0.07692307692307693D * mainHeight);


        {
            textView = new AppCompatTextView(getContext());
            textView.setId(VTools.getId());
            textView.setSingleLine();
            textView.setGravity(Gravity.CENTER);

            textView.setTextColor(Color.parseColor("#FFFFFF"));
            textView.setTypeface(TypefaceManager.getCalistBFont());
            textView.setPadding(padding, 0, padding, 0);
            textView.setShadowLayer(0.5F, 0.5F, KGGiftStore.realSizeF(2), KGGiftStoreViewImpl.SHADOW_COLOR);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(textView, lp);
            // The button's background comes from an asset drawn as the text view's drawable, so
            // the label and background share one view.
            GiftImgLoader.load("android_asset://kg-gift-store/optional/option_more_btn.png")
                    .asDrawable().into(textView);
            // Text auto-sizes uniformly between realSize(8) and realSize(20) in 2-pixel steps.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, KGGiftStore.realSize(8), KGGiftStore.realSize(20), 2, TypedValue.COMPLEX_UNIT_PX);
            textView.setText(UIUtil.getString(context, "kg_gift_store__more_option"));
        }

        {
            // The dot's side length is also a fraction of mainHeight; for example, 100 gives 7.21,
            // which becomes 7.
            int size = (int) (mainHeight * 0.07211538461538461D);
            dotIV = new ImageView(getContext());
            dotIV.setId(VTools.getId());
            LayoutParams lp = new LayoutParams(size, size);
            lp.addRule(ALIGN_PARENT_TOP);
            lp.addRule(ALIGN_PARENT_RIGHT);
            lp.topMargin = KGGiftStore.realSize(2);
            // The right margin reuses the text padding so the dot lines up with the label's inner
            // edge.
            lp.rightMargin = padding;
            addView(dotIV, lp);
            GiftImgLoader.load("android_asset://kg-gift-store/sdk__red_point.png").into(dotIV);
        }
    }

    public void setDotVisibility(boolean visibility) {
        // INVISIBLE rather than GONE keeps the dot's space in the layout, so hiding it never
        // shifts the label.
        dotIV.setVisibility(visibility ? VISIBLE : INVISIBLE);
    }

}
