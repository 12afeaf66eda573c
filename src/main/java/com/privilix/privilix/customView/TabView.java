/*
 * Builds a tab cell in code: a vertical, centered LinearLayout holding an icon and a hidden bold
 * title, with a small count badge layered over it directly in this FrameLayout. Every constructor
 * runs init, so both children held in fields exist before any setter is called. setImage swaps the
 * icon, and setCount shows or hides the badge and caps its text. The title view is held only by
 * the layout, not in a field.
 */
package com.privilix.privilix.customView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.privilix.privilix.R;
import com.privilix.privilix.helpers.ConverterHelper;

public class TabView extends FrameLayout {
    private ImageView ivImage;
    private MarkTextView mtvCount;

    public TabView(@NonNull Context context) {
        super(context);
        init();
    }

    public TabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Child order sets drawing order: the LinearLayout is added first and the badge last, so the
     * badge draws above the icon.
     */
    private void init() {
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        this.addView(linearLayout);

        // Two dp converted to pixels, used as the icon's vertical padding and the title's top
        // padding.
        int i2 = ConverterHelper.getPxFromDp(getContext(), 2);

        ivImage = new ImageView(getContext());
        FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        ivImage.setPadding(0, i2, 0, i2);
        ivImage.setLayoutParams(lp);
        linearLayout.addView(ivImage);

        TextView atvTitle = new TextView(getContext());
        atvTitle.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        atvTitle.setPadding(0, i2, 0, 0);
        atvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        atvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white_ffffff));
        atvTitle.setTypeface(atvTitle.getTypeface(), Typeface.BOLD);
        atvTitle.setGravity(Gravity.CENTER);
        // GONE takes no space, so the vertical LinearLayout centers the icon alone.
        atvTitle.setVisibility(View.GONE);
        linearLayout.addView(atvTitle);

        mtvCount = new MarkTextView(getContext());
        // With CENTER_HORIZONTAL, FrameLayout shifts a child by leftMargin minus rightMargin, so
        // the 12dp square badge sits 12dp right of the tab's center, at the top edge.
        FrameLayout.LayoutParams layoutParamsMark = new FrameLayout.LayoutParams(
                ConverterHelper.getPxFromDp(getContext(), 12),
                ConverterHelper.getPxFromDp(getContext(), 12),
                Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        layoutParamsMark.setMargins(ConverterHelper.getPxFromDp(getContext(), 12),
                0, 0, ConverterHelper.getPxFromDp(getContext(), 15));
        mtvCount.setLayoutParams(layoutParamsMark);
        mtvCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        mtvCount.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white_ffffff));
        mtvCount.setGravity(Gravity.CENTER);
        // Added to this FrameLayout rather than the LinearLayout, so the badge overlaps the icon
        // instead of stacking below it.
        this.addView(mtvCount);
    }

    public void setImage(@DrawableRes int resId) {
        if (ivImage != null) {
            ivImage.setImageResource(resId);
        }
    }

    /**
     * Values of zero or below hide the badge but its text is still set. For example 0 hides it
     * with text "0", 42 shows "42", and 100 or 250 both show "99+".
     */
    public void setCount(int value) {
        if (mtvCount != null) {
            if (value > 0) {
                mtvCount.setVisibility(View.VISIBLE);
            } else {
                mtvCount.setVisibility(View.GONE);
            }
            String text;
            if (value >= 100) {
                text = "99+";
            } else {
                text = "" + value;
            }
            mtvCount.setText(text);
        }
    }
}
