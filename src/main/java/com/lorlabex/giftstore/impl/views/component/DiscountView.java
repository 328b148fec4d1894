/*
 * Draws a discount badge as three stacked layers that all fill the view: a background image, a
 * shadow text and a front text, both texts rotated by -20 degrees. The constructor builds the
 * layers and copies padding, rotation and typeface from the shadow text to the front text so the
 * two line up exactly. setBackground chooses the image source. setDiscount fits the text to the
 * badge and makes the shadow match it. Because setDiscount reads this view's own layout params,
 * the badge must already have layout params when setDiscount is called.
 */
package com.lorlabex.giftstore.impl.views.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlabex.giftstore.KGGiftStore;
import com.lorlabex.giftstore.impl.KGGiftStoreViewImpl;
import com.lorlabex.giftstore.utils.GiftImgLoader;
import com.lorlabex.giftstore.utils.ImgToUrl;
import com.lorlabex.giftstore.utils.TypefaceManager;
import com.lorlabex.tools.TvUtil;
import com.lorlabex.tools.VTools;

/** @noinspection FieldCanBeLocal*/
public class DiscountView extends RelativeLayout {

    private final ImageView iv_discount_bg;
    private final TextView  tv_discount_shadow;
    private final TextView  tv_discount;

    public DiscountView(Context context) {
        super(context);

        iv_discount_bg = new ImageView(context);
        LayoutParams bgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(iv_discount_bg, bgParams);

        // One horizontal padding value, scaled through KGGiftStore, is shared by both text layers.
        int paddingH = KGGiftStore.realSize(4);

        tv_discount_shadow = new TextView(context);
        tv_discount_shadow.setId(VTools.getId());
        tv_discount_shadow.setPadding(paddingH, 0, paddingH, 0);
        tv_discount_shadow.setGravity(Gravity.CENTER);
        tv_discount_shadow.setSingleLine();
        tv_discount_shadow.setRotation(-20);
        tv_discount_shadow.setTypeface(TypefaceManager.getCalistBFont());
        // The shadow layer has a small blur and a vertical offset of realSizeF(2), so the shadow
        // sits just below the glyphs.
        tv_discount_shadow.setShadowLayer(0.5f, 0.5f, KGGiftStore.realSizeF(2), KGGiftStoreViewImpl.SHADOW_COLOR);
        // Both text layers take the background's MATCH_PARENT size, so all three layers cover
        // the same area.
        LayoutParams discountShadowParams = new LayoutParams(bgParams.width, bgParams.height);
        addView(tv_discount_shadow, discountShadowParams);

        tv_discount = new TextView(context);
        // The front text copies the shadow's padding so both texts fit the same inner width.
        tv_discount.setPadding(tv_discount_shadow.getPaddingLeft(), tv_discount_shadow.getPaddingTop(),
                tv_discount_shadow.getPaddingRight(), tv_discount_shadow.getPaddingBottom());
        tv_discount.setGravity(Gravity.CENTER);
        tv_discount.setSingleLine();
        tv_discount.setRotation(tv_discount_shadow.getRotation());
        tv_discount.setTypeface(tv_discount_shadow.getTypeface());
        tv_discount.setTextColor(Color.parseColor("#fff7de"));
        LayoutParams discountParams = new LayoutParams(discountShadowParams.width, discountShadowParams.height);
        addView(tv_discount, discountParams);
        // Both gradient stops use the same colour as the text colour set above, so the shader
        // paints a single solid colour.
        int[] colors = { Color.parseColor("#fff7de"), Color.parseColor("#fff7de") };
        float[] position = { 0f, 0.3f };
        LinearGradient shader = new LinearGradient(0, 0, 0, discountParams.height, colors, position, Shader.TileMode.CLAMP);
        tv_discount.getPaint().setShader(shader);
    }

    public void setBackground(String discountBgKey) {
        // A null or empty key falls back to the bundled asset. Any other key loads its remote
        // image through ImgToUrl, uses the key as the cache key, and shows the bundled asset while
        // loading and if loading fails.
        if (TextUtils.isEmpty(discountBgKey)) {
            GiftImgLoader.load("android_asset://kg-gift-store/sdk__discount_bg.png")
                    .size(iv_discount_bg.getLayoutParams().width, iv_discount_bg.getLayoutParams().height)
                    .into(iv_discount_bg);
        } else {
            GiftImgLoader.load(ImgToUrl.keyToUrl(discountBgKey))
                    .setCustomKey(discountBgKey)
                    .placeholder("android_asset://kg-gift-store/sdk__discount_bg.png")
                    .error("android_asset://kg-gift-store/sdk__discount_bg.png")
                    .size(iv_discount_bg.getLayoutParams().width, iv_discount_bg.getLayoutParams().height)
                    .into(iv_discount_bg);
        }
    }

    /**
     * textSize is in pixels and is only the starting size; autoFitText may shrink it to fit the
     * badge's own pixel size, which the caller's layout params give. The shadow's size is read only
     * after fitting, so both layers end up the same size.
     */
    public void setDiscount(String discount, int textSize) {
        // The paint's size is set first so that autoFitText starts from the caller's size and only
        // shrinks from there.
        tv_discount.getPaint().setTextSize(textSize);
        TvUtil.autoFitText(tv_discount, discount, getLayoutParams().width, getLayoutParams().height);
        tv_discount_shadow.getPaint().setTextSize(tv_discount.getTextSize());
        // The shadow gets the same string unfitted, because its size was already copied from the
        // fitted front text.
        tv_discount_shadow.setText(discount);
    }
}
