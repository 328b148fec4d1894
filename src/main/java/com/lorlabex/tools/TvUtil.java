/*
 * Fits text into a box by shrinking its size.
 */
package com.lorlabex.tools;

import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

public final class TvUtil {

    private TvUtil() {
    }

    /**
     * Sets the text and shrinks the pixel text size, from the current one, until the text and the
     * view's padding fit within width by height. A bound below 0 (-1 is MATCH_PARENT) leaves that
     * side free.
     */
    public static void autoFitText(TextView tv, String text, int width, int height) {
        tv.setText(text);
        // Measures with a copy, so the view's own paint keeps its size until the final set.
        Paint paint = new Paint(tv.getPaint());
        float size = tv.getTextSize();
        // Steps down 1 px at a time: 30 px text measuring 250 wide against a width of 200 is
        // retried at 29, 28 and so on. The loop stops at 1 px even if nothing fits.
        while (size > 1) {
            paint.setTextSize(size);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            boolean fitsWidth = width < 0 || paint.measureText(text) + tv.getPaddingLeft() + tv.getPaddingRight() <= width;
            boolean fitsHeight = height < 0 || metrics.descent - metrics.ascent + tv.getPaddingTop() + tv.getPaddingBottom() <= height;
            if (fitsWidth && fitsHeight) {
                break;
            }
            size -= 1;
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
