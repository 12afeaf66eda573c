/*
 * Shrinks a wrapping text view's measured width to its widest laid-out line, so wrapped text
 * leaves no blank strip on the right, and applies a bundled typeface. maxMax caches the widest
 * line width seen; setText and setMaxLines reset it so new content can measure narrower. When the
 * styleable's first attribute is true, which is the default, a link movement method is set on each
 * layout pass. An optional listener is called after each measure pass that has a nonzero width,
 * and scrollTo is emptied so the text never scrolls.
 */
package com.privilix.privilix.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Px;
import androidx.appcompat.widget.AppCompatTextView;

import com.privilix.privilix.R;
import com.privilix.privilix.helpers.Utils;
import com.privilix.privilix.utils.LongLinkMovementMethod;

public class WrapTextViewOwn extends AppCompatTextView {
    /**
     * Widest line width in pixels since the last reset; between resets it only grows.
     */
    private float maxMax;
    private boolean click;

    private OnMeasureListener onMeasureListener;

    public interface OnMeasureListener {
        void onMeasureView(View yourView);
    }

    public WrapTextViewOwn(Context context) {
        super(context);
        init(null, 0);
    }

    public WrapTextViewOwn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public WrapTextViewOwn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.WrapTextViewOwn,
                defStyle,
                0);
        // first attribute of the styleable: whether links are clickable
        click = a.getBoolean(0, true);
        a.recycle();
        // Runs after the super constructor has applied XML attributes, so this typeface replaces
        // any set there.
        setTypeface(Utils.getTypeface(getContext(), "futurabook.ttf"));
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Without this reset the cache would keep a wider earlier line and the view could not
        // shrink for shorter text.
        maxMax = 0.0f;
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        maxMax = 0.0f;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reapplied on every layout pass while click is true.
        if (click) {
            setMovementMethod(LongLinkMovementMethod.getInstance());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);

        // A zero width from the parent drops the cached width.
        if (viewWidth == 0) {
            maxMax = 0.0f;
        }

        Layout layout = getLayout();
        float maxWidth = getMaxWidth(layout, layout.getLineCount());

        if (maxWidth > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            if (viewWidth > 0 && maxMax < maxWidth) {
                maxMax = maxWidth;
            }
            final int height = getMeasuredHeight();
            // Height is kept from super.onMeasure; only the width changes.
            setMeasuredDimension(Math.min((int) Math.ceil(maxMax) + getCompoundPaddingLeft() + getCompoundPaddingRight(), viewWidth), height);
        }

        if (onMeasureListener != null && viewWidth > 0) {
            onMeasureListener.onMeasureView(this);
        }
    }

    private float getMaxWidth(Layout layout, int lines) {
        float max = 0.0f;
        for (int i = 0; i < lines; i++) {
            float width = layout.getLineWidth(i);
            if (width > max) {
                max = width;
            }
        }
        return max;
    }

    public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
        this.onMeasureListener = onMeasureListener;
    }

    /**
     * Left empty, so scroll requests made on this view have no effect.
     */
    @Override
    public void scrollTo(@Px int x, @Px int y) {
    }
}
