package com.sydato.android.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

/**
 * Small view animations.
 */
public class AnimationUtil {

    /**
     * Moves the view by distance along the property (e.g. View.TRANSLATION_X) while tilting it
     * to the given degrees, both over duration ms.
     */
    public static void translateWithTilt(View view, Property<View, Float> property, float distance, long duration,
            float tiltDegrees) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, property, distance),
                ObjectAnimator.ofFloat(view, View.ROTATION, tiltDegrees));
        set.setDuration(duration);
        set.start();
    }
}
