package com.privilix.privilix.customView.pageIndicator;

import android.animation.Animator;

/**
 * Animator listener with empty callbacks, so subclasses override only the ones they need.
 */
public abstract class AnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
