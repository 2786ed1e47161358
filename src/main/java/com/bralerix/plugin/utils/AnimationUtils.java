/*
 * Makes a view bob on translationY, up 6 dp and back over 1.2 s, repeating until the view is
 * detached from its window.
 */
package com.bralerix.plugin.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class AnimationUtils {
    /**
     * Makes the view float up and down without end; the animation stops when the view leaves its window.
     */
    public static void registerFloatingViewAnimator(View view, boolean start) {
        // 6 dp in pixels: at density 3, dy is -18 px, negative so the view moves up.
        float dy = -6 * view.getResources().getDisplayMetrics().density;
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, dy, 0);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Only detach is handled: the animator is not restarted if the view is attached again.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                animator.cancel();
            }
        });
        // With start false, the animator is built and tied to the view but never started here.
        if (start) {
            animator.start();
        }
    }
}
