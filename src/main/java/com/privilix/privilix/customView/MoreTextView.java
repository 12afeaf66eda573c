/*
 * Text view that, on each draw, reports itself to an optional OnViewDraw callback and then applies
 * its font, text colour and link colour.
 */
package com.privilix.privilix.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.privilix.privilix.R;
import com.privilix.privilix.helpers.Utils;

public class MoreTextView extends AppCompatTextView {
    private OnViewDraw onViewDraw;

    public MoreTextView(Context context) {
        super(context);
    }

    public MoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The text is drawn before the callback runs and before the styling is set, so each draw uses
     * the styling left by the previous one.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (onViewDraw != null) onViewDraw.onViewDraw(this);
        Typeface customFont = Utils.getTypeface(getContext(), "futurabook.ttf");
        setTypeface(customFont);
        setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccentBlack));
        setLinkTextColor(ContextCompat.getColor(getContext(), R.color.colorAccentRed));
    }

    public void setOnViewDraw(OnViewDraw onViewDraw) {
        this.onViewDraw = onViewDraw;
    }

    public interface OnViewDraw {
        void onViewDraw(MoreTextView moreTextView);
    }
}
