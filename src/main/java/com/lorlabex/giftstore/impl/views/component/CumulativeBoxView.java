/*
 * Builds a tappable reward box tile for a cumulative gift package, stacking a full-size background
 * image, a box image at the bottom left and a bottom-centred label that shows the package's target
 * score. The constructor stores the level, package and task data and the scale, then initView
 * picks the box image and effects from rec_status: 1 gets a closed box that shakes over an
 * animated background, 2 gets an open box, and any other value gets a closed box. Clicks on the
 * box reach onClick, which forwards them to the listener from setOnClicker only when rec_status is
 * 1, and otherwise shows a CumulativePropsView. Every pixel size passes through realSizeSelf or
 * realSizeFSelf, so this instance's scale applies on top of KGGiftStore sizing.
 */
package com.lorlabex.giftstore.impl.views.component;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlabex.giftstore.KGGiftStore;
import com.lorlabex.giftstore.animation.AnimationUtil;
import com.lorlabex.giftstore.data.ActivityTask;
import com.lorlabex.giftstore.data.GiftPkgInfo;
import com.lorlabex.giftstore.impl.KGGiftStoreViewImpl;
import com.lorlabex.giftstore.impl.views.CumulativePropsView;
import com.lorlabex.giftstore.utils.GiftImgLoader;
import com.lorlabex.tools.TvUtil;
import com.lorlabex.tools.UIUtil;
import com.lorlabex.tools.VTools;

/** @noinspection FieldCanBeLocal*/
public class CumulativeBoxView extends RelativeLayout implements View.OnClickListener {

    private          int               boxLevel;
    private          GiftPkgInfo       giftPkgInfo;
    private          ActivityTask      activityTask;
    private          ImageView         iv_box;
    private          ImageView         iv_box_bg;
    private          TextView          tv_progress;
    /**
     * Assigned only when rec_status is 1; otherwise it stays null, which onDetachedFromWindow
     * checks for.
     */
    private          ObjectAnimator    objectAnimator;
    /**
     * Read at click time, so it may be set after construction; while it is null, clicks on a
     * status-1 box do nothing.
     */
    private          OnClickListener   onClicker;
    /**
     * Multiplier applied to every size this view computes.
     */
    private final    float             scale;

    public CumulativeBoxView(Context context, int boxLevel, GiftPkgInfo giftPkgInfo, ActivityTask activityTask, float scale) {
        super(context);

        // Levels above 9 become 9, for example 12 becomes 9, so the box image names built from
        // boxLevel end at _9 at most.
        this.boxLevel = Math.min(boxLevel, 9);
        this.giftPkgInfo = giftPkgInfo;
        this.activityTask = activityTask;
        this.scale = scale;

        initView();
    }

    public void setOnClicker(OnClickListener onClicker) {
        this.onClicker = onClicker;
    }

    private void initView() {
        iv_box_bg = new ImageView(getContext());
        iv_box_bg.setId(VTools.getId());
        iv_box_bg.setScaleType(ImageView.ScaleType.FIT_XY);
        // The background fills the whole view behind the box and label.
        LayoutParams bgLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bgLp.addRule(ALIGN_PARENT_TOP);
        addView(iv_box_bg, bgLp);

        iv_box = new ImageView(getContext());
        iv_box.setId(VTools.getId());
        iv_box.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams ivLp = new LayoutParams(realSizeSelf(85), realSizeSelf(68));
        ivLp.leftMargin = realSizeSelf(30);
        ivLp.bottomMargin = realSizeSelf(24);
        ivLp.addRule(ALIGN_PARENT_LEFT);
        ivLp.addRule(ALIGN_PARENT_BOTTOM);
        addView(iv_box, ivLp);

        // Only the box image takes clicks, not the background or the label.
        iv_box.setOnClickListener(this);

        tv_progress = new TextView(getContext());
        tv_progress.setSingleLine();
        tv_progress.setTextColor(Color.parseColor("#fff8e7"));
        tv_progress.setPadding(realSizeFSelf(4), 0, realSizeFSelf(4), 0);
        tv_progress.setTextSize(TypedValue.COMPLEX_UNIT_PX, realSizeSelf(18));
        tv_progress.setShadowLayer(realSizeSelf(1), realSizeSelf(1.5f),
                realSizeFSelf(1.5f), KGGiftStoreViewImpl.SHADOW_COLOR);
        tv_progress.setGravity(Gravity.CENTER);
        LayoutParams tvLp = new LayoutParams(realSizeSelf(68), realSizeSelf(24));
        tvLp.addRule(CENTER_HORIZONTAL);
        tvLp.addRule(ALIGN_PARENT_BOTTOM);
        addView(tv_progress, tvLp);
        GiftImgLoader.load("android_asset://kg-gift-store/sdk__cumulative_pack_level.png")
                .asDrawable().into(tv_progress);
        // The target score is fitted into the label's scaled 68 by 24 box, so long numbers can
        // shrink the text below the starting size of realSizeSelf(18).
        TvUtil.autoFitText(tv_progress, "" + giftPkgInfo.target_score, tvLp.width, tvLp.height);

        if (giftPkgInfo.rec_status == 1) {
            // The shake is kept in objectAnimator so it can be ended when the view is detached.
            objectAnimator = AnimationUtil.startShakeByPropertyAnim(iv_box, 1f, 1f, 10, 3000);
            GiftImgLoader.load("android_asset://kg-gift-store/sdk__cumulative_pack_close_" + this.boxLevel + ".png")
                    .into(iv_box);
            iv_box_bg.setImageDrawable(UIUtil.getDrawable(getContext(), "kg_sdk_giftstore__comp"));
            // The cast needs the named resource to be an animation drawable; any other drawable
            // type makes it throw ClassCastException.
            AnimationDrawable animationDrawable = (AnimationDrawable) iv_box_bg.getDrawable();
            animationDrawable.start();

        } else if (giftPkgInfo.rec_status == 2) {
            GiftImgLoader.load("android_asset://kg-gift-store/sdk__cumulative_pack_open_" + this.boxLevel + ".png")
                    .into(iv_box);
        } else {
            GiftImgLoader.load("android_asset://kg-gift-store/sdk__cumulative_pack_close_" + this.boxLevel + ".png")
                    .into(iv_box);
        }
    }

    @Override
    public void onClick(View v) {
        // Only a claimable box hands the click to the outside listener; open or locked boxes show
        // the package contents instead.
        if (giftPkgInfo.rec_status == 1) {
            if (onClicker != null) {
                onClicker.onClick(v);
            }
        } else {
            // activityTask is dereferenced here, so it must not be null for any box whose
            // rec_status is not 1.
            new CumulativePropsView(giftPkgInfo, activityTask.getName()).show(v);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ending the still-running shake on detach stops the animator from driving a view that is
        // no longer shown.
        if (objectAnimator != null && objectAnimator.isRunning()) {
            objectAnimator.end();
        }
    }

    /**
     * The result is truncated to int after scaling; for example, a base size of 170 with scale
     * 0.75 gives 127.5, which becomes 127.
     */
    protected int realSizeSelf(float v) {
        return (int) (KGGiftStore.realSize(v) * scale);
    }

    /**
     * Same as realSizeSelf but starts from the float-based realSizeF before scaling and
     * truncating.
     */
    protected int realSizeFSelf(float v) {
        return (int) (KGGiftStore.realSizeF(v) * scale);
    }

}
