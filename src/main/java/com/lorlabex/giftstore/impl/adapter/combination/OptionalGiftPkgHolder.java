/*
 * Builds a gift package chain card entirely in code and binds chain data to it. The constructor
 * adds the front column, the question mark and the back panel to the item view, scaling every size
 * with realSize. bindHolder fills every field from the chain's current package, while the payload
 * overload refreshes only the countdown or the visible side. Both sides fill the whole card, so
 * bindSide shows exactly one of them. Clicks on the arrows, more options, question mark and back
 * button, and on the price button in subclasses, go to the adapter's listener.
 */
package com.lorlabex.giftstore.impl.adapter.combination;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlabex.giftstore.KGGiftStore;
import com.lorlabex.giftstore.data.GiftPkgChainInfo;
import com.lorlabex.giftstore.data.GiftPkgInfo;
import com.lorlabex.giftstore.impl.views.combination.ActivityOptionalGiftVeiwImpl;
import com.lorlabex.giftstore.impl.views.component.DiscountView;
import com.lorlabex.giftstore.impl.views.component.MoreOptionBtn;
import com.lorlabex.giftstore.utils.GiftImgLoader;
import com.lorlabex.giftstore.utils.ImgToUrl;
import com.lorlabex.tools.VTools;
import com.lorlabex.tools.widget.recyclerview.KGHolder;

import java.util.Locale;

import kg.sdk.giftstore.R;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

/**
 * The card of a gift package chain, built into the item view (a RelativeLayout). The front has
 * the title, the countdown, the current package with its arrows, more options and price; the back
 * has the description. A click goes to the adapter's listener.
 */
public abstract class OptionalGiftPkgHolder extends KGHolder implements View.OnClickListener {

    public final TextView v_question_mark;
    public final TextView iv_left_arrow;
    public final TextView iv_right_arrow;
    public final MoreOptionBtn morePackTv;
    final TextView backBtn;
    final TextView priceText;
    final RelativeLayout priceBtn;
    private final LinearLayout front;
    private final RelativeLayout back;
    private final TextView tv_title;
    private final TextView tv_time;
    private final TextView tv_name;
    private final TextView tv_props;
    private final TextView tv_desc;
    private final ImageView iv_pkg;
    private final DiscountView discountView;

    OptionalGiftPkgHolder(View itemView) {
        super(itemView);
        // The item view has to be a ViewGroup, and its children get RelativeLayout params, so it
        // is expected to be a RelativeLayout.
        ViewGroup card = (ViewGroup) itemView;
        Context context = itemView.getContext();

        front = new LinearLayout(context);
        front.setOrientation(LinearLayout.VERTICAL);
        front.setGravity(Gravity.CENTER_HORIZONTAL);
        front.setBackground(shape(Color.rgb(74, 51, 34)));
        // Added first, so the front lies beneath the question mark and the back panel.
        card.addView(front, new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        tv_title = text(front, 26, new LinearLayout.LayoutParams(MATCH_PARENT, size(60)));
        tv_title.setTextColor(Color.rgb(255, 230, 168));
        tv_time = text(front, 18, new LinearLayout.LayoutParams(MATCH_PARENT, size(30)));

        RelativeLayout row = new RelativeLayout(context);
        front.addView(row, new LinearLayout.LayoutParams(MATCH_PARENT, size(200)));
        iv_pkg = new ImageView(context);
        // Given an id so the discount tag can align to the package image.
        iv_pkg.setId(VTools.getId());
        RelativeLayout.LayoutParams pkgParams = new RelativeLayout.LayoutParams(size(200), size(200));
        pkgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        row.addView(iv_pkg, pkgParams);
        discountView = new DiscountView(context);
        RelativeLayout.LayoutParams discountParams = new RelativeLayout.LayoutParams(size(90), size(50));
        discountParams.addRule(RelativeLayout.ALIGN_LEFT, iv_pkg.getId());
        // Added after the image, so the tag draws over the image's left edge.
        row.addView(discountView, discountParams);
        iv_left_arrow = text(row, 40, arrowParams(RelativeLayout.ALIGN_PARENT_LEFT));
        iv_left_arrow.setText("<");
        iv_right_arrow = text(row, 40, arrowParams(RelativeLayout.ALIGN_PARENT_RIGHT));
        iv_right_arrow.setText(">");

        tv_name = text(front, 24, new LinearLayout.LayoutParams(MATCH_PARENT, size(44)));
        // Height 0 with weight 1 gives the props text whatever height the fixed rows leave.
        tv_props = text(front, 18, new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1));
        morePackTv = new MoreOptionBtn(context, size(208), 0);
        LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams(size(150), size(44));
        moreParams.bottomMargin = size(10);
        front.addView(morePackTv, moreParams);
        priceBtn = new RelativeLayout(context);
        priceBtn.setBackground(shape(Color.rgb(212, 42, 42)));
        LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(size(220), size(64));
        priceParams.bottomMargin = size(20);
        front.addView(priceBtn, priceParams);
        priceText = text(priceBtn, 26, new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

        // Added to the card after the front, so it sits over the front's top right corner.
        v_question_mark = text(card, 30, cornerParams());
        v_question_mark.setText("?");

        back = new RelativeLayout(context);
        back.setBackground(shape(Color.rgb(46, 33, 24)));
        // Added last, so when visible the back covers the whole front.
        card.addView(back, new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        tv_desc = text(back, 22, new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        // The top padding of 60 keeps the description below the 56-unit back button in the corner.
        tv_desc.setPadding(size(40), size(60), size(40), size(40));
        backBtn = text(back, 30, cornerParams());
        backBtn.setText("\u21a9");

        // The price button is left out here; only a subclass that wants it clickable registers it.
        for (View v : new View[] { v_question_mark, backBtn, iv_left_arrow, iv_right_arrow, morePackTv }) {
            v.setOnClickListener(this);
        }
    }

    private static int size(float v) {
        return KGGiftStore.realSize(v);
    }

    private static GradientDrawable shape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        // Each call makes a new drawable, so no two views share one.
        shape.setCornerRadius(size(12));
        return shape;
    }

    private static TextView text(ViewGroup parent, int textSize, ViewGroup.LayoutParams params) {
        TextView tv = new TextView(parent.getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        // The size is set in already-scaled pixels, so text follows the design scale and not the
        // user's font setting.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size(textSize));
        parent.addView(tv, params);
        return tv;
    }

    private static RelativeLayout.LayoutParams arrowParams(int side) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size(60), MATCH_PARENT);
        params.addRule(side);
        return params;
    }

    private static RelativeLayout.LayoutParams cornerParams() {
        // A 56-unit square in the top right corner of its parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size(56), size(56));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        return params;
    }

    @Override
    public void onClick(View v) {
        // Outside a list (the popup) the holder has no adapter position.
        ((OptionalRightGiftPkgAdapter) getAdapter()).listener.onItemClick(this, v, Math.max(getAdapterPosition(), 0));
    }

    public void bindHolder(GiftPkgChainInfo chain) {
        // Everything on the front comes from the package at curGiftPkgIndex, so changing the index
        // or swapping packages and then rebinding shows a different package.
        GiftPkgInfo pkg = chain.optionalGiftPack.getCurGiftPack();
        tv_title.setText(chain.title);
        bindTime(chain);
        GiftImgLoader.load(ImgToUrl.keyToUrl(pkg.img)).into(iv_pkg);
        tv_name.setText(pkg.name);
        StringBuilder props = new StringBuilder();
        for (GiftPkgInfo.Prop prop : pkg.props) {
            // One line per prop from the formatted string resource; trim then drops the final
            // newline.
            props.append(itemView.getContext().getString(R.string.kg_gift_store__prop_count, prop.name, prop.count)).append('\n');
        }
        tv_props.setText(props.toString().trim());
        // The tag shows only for a non-empty discount text; TextUtils treats null as empty as
        // well.
        discountView.setVisibility(TextUtils.isEmpty(pkg.discount) ? View.GONE : View.VISIBLE);
        if (! TextUtils.isEmpty(pkg.discount)) {
            discountView.setBackground(pkg.discountBg);
            discountView.setDiscount(pkg.discount, size(22));
        }
        // With one package or fewer there is nothing to browse, so the arrows are hidden but keep
        // their space.
        int arrows = chain.optionalGiftPack.selectGiftPkgList.size() > 1 ? View.VISIBLE : View.INVISIBLE;
        iv_left_arrow.setVisibility(arrows);
        iv_right_arrow.setVisibility(arrows);
        // More options is hidden when the chain has nothing to swap in; its dot follows the
        // chain's dot.
        morePackTv.setVisibility(chain.optionalGiftPack.moreGiftPkgList.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        morePackTv.setDotVisibility(chain.dot);
        priceText.setText(pkg.price);
        tv_desc.setText(chain.desc);
        // The side is set last, so a card rebound after a flip keeps showing the side isFront
        // names.
        bindSide(chain);
    }

    /** PAYLOAD_UPDATE_TIME rebinds the countdown only, PAYLOAD_DESC the side the card shows. */
    public void bindHolder(GiftPkgChainInfo chain, Object payload) {
        // Any other payload changes nothing.
        if (ActivityOptionalGiftVeiwImpl.PAYLOAD_UPDATE_TIME.equals(payload)) {
            bindTime(chain);
        } else if (ActivityOptionalGiftVeiwImpl.PAYLOAD_DESC.equals(payload)) {
            bindSide(chain);
        }
    }

    private void bindTime(GiftPkgChainInfo chain) {
        // Remaining seconds are clamped at zero once serverTime passes endTime; serverTime is
        // whatever syncServerTime last stored, so the countdown moves only after that is called
        // again.
        long s = Math.max(0, chain.endTime - KGGiftStore.get().getConfig().serverTime);
        // Hours do not wrap at 24: 90061 s shows as 25:01:01.
        tv_time.setText(String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
    }

    private void bindSide(GiftPkgChainInfo chain) {
        front.setVisibility(chain.isFront ? View.VISIBLE : View.GONE);
        // The question mark copies the front's visibility, so it appears only on the front side.
        v_question_mark.setVisibility(front.getVisibility());
        back.setVisibility(chain.isFront ? View.GONE : View.VISIBLE);
    }
}
