/*
 * Helper for an endless attention shake that scales and rocks a view, returning the running
 * animator so the caller can cancel it.
 */
package com.lorlabex.giftstore.animation;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

public final class AnimationUtil {

    private AnimationUtil() {
    }

    /**
     * Shakes the view without end: it shrinks to scaleSmall, swells to scaleLarge and rocks by
     * degrees either way, once per duration ms.
     */
    public static ObjectAnimator startShakeByPropertyAnim(View view, float scaleSmall, float scaleLarge, float degrees, long duration) {
        // The seven keyframes are evenly spaced: the view shrinks in the first sixth and swells in
        // the second, then holds the large scale while the rotation keeps swinging. Scale and
        // rotation both end at rest, so each repeat starts smoothly.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, scaleSmall, scaleLarge, scaleLarge, scaleLarge, scaleLarge, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, scaleSmall, scaleLarge, scaleLarge, scaleLarge, scaleLarge, 1f);
        PropertyValuesHolder rotate = PropertyValuesHolder.ofFloat(View.ROTATION, 0f, -degrees, degrees, -degrees, degrees, -degrees, 0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, rotate);
        animator.setDuration(duration);
        // With an infinite repeat count, the shake stops only when the returned animator is
        // cancelled.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        return animator;
    }
}
