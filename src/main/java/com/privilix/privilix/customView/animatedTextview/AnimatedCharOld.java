/*
 * Draws one character with its own vertical offset and alpha, and animates it in or out over
 * 500ms. The owning view calls draw from its onDraw with a base position and a shared Paint, and
 * each animation frame writes offsetY or alpha, then invalidates that view. An insert starts the
 * glyph 11dp above its place and transparent, then settles it down while fading in. A delete
 * cancels any running insert, marks the character as deleting at once, raises and fades it, and
 * reports the end through AnimatedListener so the owner can drop it from its list.
 */
package com.privilix.privilix.customView.animatedTextview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.privilix.privilix.helpers.ConverterHelper;

class AnimatedCharOld {
    private static final int ANIMATED_INSERT_DURATION = 500;
    private static final int ANIMATED_REMOVE_DURATION = 500;
    private static final int ANIMATED_ALPHA_START = 0;
    private static final int ANIMATED_ALPHA_END = 255;
    private static final int ANIMATED_Y_END = 0;

    /**
     * Only the first char is drawn.
     */
    private CharSequence character;
    private int animatedYStart;
    /**
     * Pixels subtracted from the baseline y, so a positive value draws the glyph higher.
     */
    private float offsetY;
    /**
     * Starts at 0, so a character whose insert animation has not yet run is invisible.
     */
    private int alpha;
    private AnimatorSet animatorSet;

    /**
     * Set when the delete animation starts and never cleared; the owner treats such characters as
     * already gone.
     */
    private boolean deleting;

    AnimatedCharOld(CharSequence character, Context context) {
        animatedYStart = ConverterHelper.getPxFromDp(context, 11);
        this.character = character;
    }

    public CharSequence getCharacter() {
        return character;
    }

    boolean isDeleting() {
        return deleting;
    }

    public void draw(Canvas canvas, float offsetX, float offsetY, Paint paint) {
        // The Paint is shared by every character, so alpha is set again on each draw.
        paint.setAlpha(alpha);
        canvas.drawText(character, 0, 1, offsetX, offsetY - this.offsetY, paint);
    }

    void startInsertAnimate(final View view) {
        // Both animators run inside one AnimatorSet, so they share its duration and interpolator;
        // at density 2, 11dp is 22px travelled.
        ValueAnimator va1 = ValueAnimator.ofFloat(animatedYStart, ANIMATED_Y_END);
        va1.addUpdateListener(animation -> {
            offsetY = (float) animation.getAnimatedValue();
            view.invalidate();
        });

        ValueAnimator va2 = ValueAnimator.ofInt(ANIMATED_ALPHA_START, ANIMATED_ALPHA_END);
        va2.addUpdateListener(animation -> {
            alpha = (int) animation.getAnimatedValue();
            view.invalidate();
        });

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(ANIMATED_INSERT_DURATION);
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        animatorSet.playTogether(va1, va2);
        animatorSet.start();
    }

    void startDeleteAnimate(final View view, final AnimatedCodeEditText.AnimatedListener listener) {
        // Stops the insert animation so its updates no longer overwrite the delete's offset and
        // alpha.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        ValueAnimator va1 = ValueAnimator.ofFloat(ANIMATED_Y_END, animatedYStart);
        va1.addUpdateListener(animation -> {
            offsetY = (float) animation.getAnimatedValue();
            view.invalidate();
        });

        ValueAnimator va2 = ValueAnimator.ofInt(ANIMATED_ALPHA_END, ANIMATED_ALPHA_START);
        va2.addUpdateListener(animation -> {
            alpha = (int) animation.getAnimatedValue();
            view.invalidate();
        });

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(ANIMATED_REMOVE_DURATION);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.playTogether(va1, va2);
        // Per the Animator contract, cancel also delivers onAnimationEnd, so this callback runs
        // even when destroy cuts the delete short.
        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.animationEnd(AnimatedCharOld.this);
                }
            }
        });
        animatorSet.start();
        deleting = true;
    }

    void destroy() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    /**
     * No-op AnimatorListener, so callers override only the callbacks they need.
     */
    private static class SimpleAnimatorListener implements Animator.AnimatorListener {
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
}
