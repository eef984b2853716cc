package io.fennemex.oversea.customer.widget.helper;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Animations of the customer-service widgets.
 */
public class AnimHelper {
    private static final long DURATION = 250;

    /**
     * Slides view up into place from distance px below (open), or down by distance px (close).
     */
    public static void translationY(View view, int distance, boolean open, AnimatorListenerAdapter listener) {
        ObjectAnimator animator = open
                ? ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, distance, 0)
                : ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0, distance);
        animator.setDuration(DURATION);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
