/*
 * Static helpers that start ObjectAnimator property animations on views at once and return without
 * waiting for them. The two flip helpers chain two animations through an end listener: the old
 * view turns edge-on and is hidden, and only then does the new view turn in from the opposite
 * edge, so a flip takes twice the given time. The scale helpers drive scaleX and scaleY with the
 * same values and duration so the view keeps its proportions. The dialog helpers run a scale and a
 * rotationX side by side.
 */
package com.jalvero.target.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public class AnimUtil {
    /**
     * Milliseconds when passed as the duration argument of the helpers below.
     */
    public static final int DIALOG_DURATION = 600;
    public static void FlipAnimatorXViewShow(final View oldView, final View newView, final long time) {
        final ObjectAnimator oldAnimator = ObjectAnimator.ofFloat(oldView, "rotationX", 0, 90f);
        // Starting at -90 puts the new view edge-on, where the old view ends, so the change of
        // visibility at the hand-over is not seen.
        final ObjectAnimator newAnimator = ObjectAnimator.ofFloat(newView, "rotationX", -90f, 0);
        // Tension 2 makes the new view swing slightly past 0 degrees before settling, which gives
        // the flip a bounce.
        newAnimator.setInterpolator(new OvershootInterpolator(2.f));

        oldAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden only once it has reached 90 degrees, so the old view stays on screen for
                // the whole first half of the flip.
                oldView.setVisibility(View.GONE);
                newAnimator.setDuration(time).start();
                newView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        oldAnimator.setDuration(time).start();
    }

    public static void FlipAnimatorYViewShow(final View oldView, final View newView, final long time) {
        final ObjectAnimator oldAnimator = ObjectAnimator.ofFloat(oldView, "rotationY", 0, 90f);
        // Same chaining as the X flip, but turning about the vertical axis.
        final ObjectAnimator newAnimator = ObjectAnimator.ofFloat(newView, "rotationY", -90f, 0);
        newAnimator.setInterpolator(new OvershootInterpolator(2.f));
        oldAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                oldView.setVisibility(View.GONE);
                newAnimator.setDuration(time).start();
                newView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        oldAnimator.setDuration(time).start();
    }

    public static void setScale(View view, int duration, float beginScale, float endScale) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", beginScale, endScale);
        scaleXAnimator.setDuration(duration).start();
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", beginScale, endScale);
        scaleYAnimator.setDuration(duration).start();
    }
    /**
     * The values are keyframes spread evenly over the duration, so scales 1, 1.2, 1 give a pulse
     * that peaks halfway; a single value animates from the current scale to that value.
     */
    public static void setScale(View view, int duration, float... scales) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", scales);
        scaleXAnimator.setDuration(duration).start();
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", scales);
        scaleYAnimator.setDuration(duration).start();
    }

    public static void setRotationX(View view, int duration, float beginDegree, float endDegree) {
        ObjectAnimator.ofFloat(view, "rotationX", beginDegree, endDegree).setDuration(duration).start();
    }

    public static void setTranslationX(View view, int duration, float... tranX) {
        ObjectAnimator tran = ObjectAnimator.ofFloat(view, "translationX", tranX);
        tran.setDuration(duration);
        tran.start();
    }

    public static void setTranslationY(View view, int duration, float... tranY) {
        ObjectAnimator tran = ObjectAnimator.ofFloat(view, "translationY", tranY);
        tran.setDuration(duration);
        tran.start();
    }

    public static void setAlpha(View view, int duration, float... alphas) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", alphas);
        alpha.setDuration(duration);
        alpha.start();
    }

    public static void setOpenDialog(View view, int duration) {
        setScale(view, duration, 0.1f, 1f);
        setRotationX(view, duration, 90f, 0);
    }

    public static void setCloseDialog(View view, int duration) {
        // The scale ends at 0 and the view is left edge-on, but its visibility is not changed, so
        // it still takes up layout space.
        setScale(view, duration, 1f, 0f);
        setRotationX(view, duration, 0f, 90f);
    }

}
