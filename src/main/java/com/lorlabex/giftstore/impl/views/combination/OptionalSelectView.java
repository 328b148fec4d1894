/*
 * Builds a full-screen dimmed layer with a centred row of option cards, one per entry of the
 * chain's moreGiftPkgList, each showing the package image fetched from the store server and its
 * name. Tapping a card reports its list index to the listener and then closes the layer through
 * KGWindowManager. Tapping the dim area only closes it. Closing works only when the view was
 * opened with KGWindowManager.show.
 */
package com.lorlabex.giftstore.impl.views.combination;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlabex.giftstore.KGGiftStore;
import com.lorlabex.giftstore.data.GiftPkgChainInfo;
import com.lorlabex.giftstore.data.GiftPkgInfo;
import com.lorlabex.giftstore.utils.GiftImgLoader;
import com.lorlabex.giftstore.utils.ImgToUrl;
import com.lorlabex.tools.KGWindowManager;

import java.util.List;

/**
 * Window listing a chain's more options; a pick goes to the listener and closes the window, as
 * does a touch beside the options.
 */
public class OptionalSelectView extends RelativeLayout {

    public interface OnSelectListener {
        void onSelect(int idx);
    }

    public OptionalSelectView(GiftPkgChainInfo chain, OnSelectListener listener) {
        super(KGWindowManager.getActivity());
        // Alpha 153 of 255 dims the screen to about 60 percent while the content behind stays
        // visible.
        setBackgroundColor(Color.argb(153, 0, 0, 0));
        setOnClickListener(v -> KGWindowManager.close(this));

        LinearLayout options = new LinearLayout(getContext());
        // Fixed row height of 280 units; each card fills it through MATCH_PARENT.
        LayoutParams optionsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, KGGiftStore.realSize(280));
        optionsParams.addRule(CENTER_IN_PARENT);
        addView(options, optionsParams);
        List<GiftPkgInfo> more = chain.optionalGiftPack.moreGiftPkgList;
        for (int i = 0; i < more.size(); i++) {
            // Copied on each pass because the lambda needs an effectively final value.
            int idx = i;
            LinearLayout option = new LinearLayout(getContext());
            option.setOrientation(LinearLayout.VERTICAL);
            option.setGravity(Gravity.CENTER);
            option.setBackgroundColor(Color.rgb(74, 51, 34));
            LinearLayout.LayoutParams optionParams = new LinearLayout.LayoutParams(KGGiftStore.realSize(220), LayoutParams.MATCH_PARENT);
            optionParams.leftMargin = optionParams.rightMargin = KGGiftStore.realSize(10);
            options.addView(option, optionParams);
            ImageView img = new ImageView(getContext());
            option.addView(img, new LinearLayout.LayoutParams(KGGiftStore.realSize(160), KGGiftStore.realSize(160)));
            GiftImgLoader.load(ImgToUrl.keyToUrl(more.get(i).img)).into(img);
            TextView name = new TextView(getContext());
            name.setTextColor(Color.WHITE);
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, KGGiftStore.realSize(24));
            name.setText(more.get(i).name);
            option.addView(name);
            // The card consumes the tap, so the backdrop's close listener does not also fire;
            // onSelect runs before the close.
            option.setOnClickListener(v -> {
                listener.onSelect(idx);
                KGWindowManager.close(this);
            });
        }
    }
}
