/*
 * Forwards every call to one AnimatedCharOld, which holds all drawing and animation state. The
 * wrapper adds no state of its own beyond that inner glyph.
 */
package com.privilix.privilix.customView.animatedTextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Glyph of AnimatedEditText. AnimatedCharOld draws and animates it; only the delete callback
 * differs, since AnimatedEditText's listener takes this type.
 */
class AnimatedChar {

    private final AnimatedCharOld animatedChar;

    AnimatedChar(CharSequence character, Context context) {
        animatedChar = new AnimatedCharOld(character, context);
    }

    public CharSequence getCharacter() {
        return animatedChar.getCharacter();
    }

    boolean isDeleting() {
        return animatedChar.isDeleting();
    }

    public void draw(Canvas canvas, float offsetX, float offsetY, Paint paint) {
        animatedChar.draw(canvas, offsetX, offsetY, paint);
    }

    void startInsertAnimate(View view) {
        animatedChar.startInsertAnimate(view);
    }

    void startDeleteAnimate(View view, AnimatedEditText.AnimatedListener listener) {
        // Lists hold wrappers, so at animation end the listener receives this wrapper, not the
        // inner glyph; a null listener is passed through as null.
        animatedChar.startDeleteAnimate(view, listener == null ? null : old -> listener.animationEnd(this));
    }

    void destroy() {
        animatedChar.destroy();
    }
}
