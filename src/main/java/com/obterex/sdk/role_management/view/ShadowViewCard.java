/*
 * A FrameLayout that paints a shadowed rectangle behind its children, using the radius, offsets
 * and colour given to the constructor.
 */
package com.obterex.sdk.role_management.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.FrameLayout;

public class ShadowViewCard extends FrameLayout {

    private final float shadowRadius;
    private final float shadowOffsetX;
    private final float shadowOffsetY;
    private final int shadowColor;


    public ShadowViewCard(Context context, float shadowRadius, float shadowOffsetX, float shadowOffsetY, int shadowColor) {
        super(context);
        this.shadowRadius = shadowRadius;
        this.shadowOffsetX = shadowOffsetX;
        this.shadowOffsetY = shadowOffsetY;
        this.shadowColor = shadowColor;
        initView();
    }

    private void initView() {
        // Children are inset by the X offset on the left and by the Y offset on the right, with no
        // vertical padding.
        setPadding((int) shadowOffsetX, 0, (int) shadowOffsetY, 0);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        Paint paint = new Paint();
        // The fill colour has zero alpha, so the rectangle body adds no colour of its own.
        paint.setColor(Color.parseColor("#00FFFFFF"));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        float width = getWidth();
        float height = getHeight();


        paint.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, shadowColor);
        // The bottom is raised by the Y offset so the shifted shadow ends near the view's edge:
        // with height 100 and offset 8 the rect ends at 92 and its shadow at 100, before blur.
        RectF rectF = new RectF(shadowOffsetX, 0, width, (height - shadowOffsetY));
        canvas.drawRoundRect(rectF, 0, 0, paint);
        canvas.save();

        // Children draw after the rectangle, so they sit on top of it.
        super.dispatchDraw(canvas);
    }

}
