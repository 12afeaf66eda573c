package com.privilix.privilix.customView.animatedTextview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Glyph of AnimatedEditText2, drawn and animated by an AnimatedCharOld. It is made without a
 * Context, so that AnimatedCharOld is created from the view in startInsertAnimate, which every
 * creator calls right after the constructor.
 */
class AnimatedChar2 {

    private final CharSequence character;
    private AnimatedCharOld animatedChar;

    AnimatedChar2(CharSequence character) {
        this.character = character;
    }

    public CharSequence getCharacter() {
        return character;
    }

    boolean isDeleting() {
        return animatedChar.isDeleting();
    }

    public void draw(Canvas canvas, float offsetX, float offsetY, Paint paint) {
        animatedChar.draw(canvas, offsetX, offsetY, paint);
    }

    void startInsertAnimate(View view) {
        animatedChar = new AnimatedCharOld(character, view.getContext());
        animatedChar.startInsertAnimate(view);
    }

    void startDeleteAnimate(View view, AnimatedEditText2.AnimatedListener listener) {
        animatedChar.startDeleteAnimate(view, listener == null ? null : old -> listener.animationEnd(this));
    }

    void destroy() {
        animatedChar.destroy();
    }
}
