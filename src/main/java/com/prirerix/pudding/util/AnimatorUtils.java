package com.prirerix.pudding.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Ready-made animations.
 */
public class AnimatorUtils {

    /** Shakes the view sideways by amplitude dp, to catch the eye. */
    public static Animator shake(View view, float amplitude) {
        float dx = DisplayUtils.dpToPx(amplitude);
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, dx, -dx, dx, -dx, 0).setDuration(500);
    }
}
