/*
 * Builds a small popup menu for a chat message: a rounded card holding up to three text rows
 * (reply, copy, delete), top to bottom in that order. A row is added only if its click listener is
 * non-null, so callers choose the actions by which listeners they pass. The rows are assembled by
 * static builders when the view is constructed and never change afterwards. setColor is the only
 * public mutator; it updates the paint and requests a redraw.
 */
package com.privilix.privilix.customView.showcaseviewlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.privilix.privilix.R;
import com.privilix.privilix.helpers.ConverterHelper;
import com.privilix.privilix.helpers.Utils;

/**
 * There is no XML-inflation constructor, so this view can only be created in code with the
 * listeners supplied.
 */
@SuppressLint("ViewConstructor")
class GuideMessageView extends LinearLayout {

    private Paint mPaint;

    @SuppressLint("RtlHardcoded")
    GuideMessageView(Context context, OnClickListener replyClickListener, OnClickListener copyClickListener, OnClickListener deleteClickListener) {
        super(context);
        // LinearLayout skips its own drawing by default when it has no background; clearing this
        // flag keeps the draw pass running.
        setWillNotDraw(false);
        setOrientation(VERTICAL);
        // Rows are left-aligned regardless of layout direction, which is why the RTL lint warning
        // is suppressed.
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        // The card is the only child; all menu rows live inside it rather than directly in this
        // layout.
        LinearLayout la = getLayoutLinkContent(context, replyClickListener, copyClickListener, deleteClickListener);

        addView(la);
    }

    @SuppressLint("RtlHardcoded")
    private static LinearLayout getLayoutLinkContent(Context context, OnClickListener replyClickListener, OnClickListener copyClickListener, OnClickListener deleteClickListener) {
        // The card wraps its content, so its width follows the widest row while each row matches
        // that width.
        LinearLayout.LayoutParams llConParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        LinearLayout layoutLinkContent = new LinearLayout(context);
        layoutLinkContent.setOrientation(LinearLayout.VERTICAL);
        layoutLinkContent.setBackgroundResource(R.drawable.bg_rounded_16);
        // 12 dp of vertical padding only; with all three listeners null the result is an empty
        // card of just this padding.
        layoutLinkContent.setPadding(0, ConverterHelper.getPxFromDp(context, 12), 0, ConverterHelper.getPxFromDp(context, 12));
        layoutLinkContent.setLayoutParams(llConParams);
        // Each null check both hides the action and avoids attaching a null listener.
        if (replyClickListener != null) {
            layoutLinkContent.addView(getReplyText(context, replyClickListener));
        }
        if (copyClickListener != null) {
            layoutLinkContent.addView(getCopyText(context, copyClickListener));
        }

        if (deleteClickListener != null) {
            layoutLinkContent.addView(getDeleteText(context, deleteClickListener));
        }

        return layoutLinkContent;

    }

    /**
     * The three row builders differ only in id, text, icon and listener; a style change has to be
     * repeated in each.
     */
    private static TextView getReplyText(Context context, OnClickListener replyClickListener) {
        final LinearLayout.LayoutParams mediaParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mediaParams.gravity = Gravity.CENTER_VERTICAL;
        TextView mediaTv = new TextView(context);
        mediaTv.setBackgroundResource(R.drawable.menu_background);
        // A fixed id per row lets callers locate a row or tell which action was clicked from the
        // view passed to the listener.
        mediaTv.setId(R.id.iv_reply_message);
        // Left 12 dp, top and bottom 8 dp, right 16 dp, converted to pixels by ConverterHelper.
        mediaTv.setPadding(ConverterHelper.getPxFromDp(context, 12), ConverterHelper.getPxFromDp(context, 8), ConverterHelper.getPxFromDp(context, 16), ConverterHelper.getPxFromDp(context, 8));
        mediaTv.setTypeface(Utils.getTypeface(context, "dinpro.ttf"));
        mediaTv.setIncludeFontPadding(false);
        mediaTv.setText(context.getString(R.string.chat_reply));
        mediaTv.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        mediaTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The icon sits at the start side at its intrinsic size, separated from the text by 10.4
        // dp.
        mediaTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_reply, 0, 0, 0);
        mediaTv.setCompoundDrawablePadding(ConverterHelper.getPxFromDp(context, 10.4f));
        // The caller's listener is attached directly, so a click goes straight to it.
        mediaTv.setOnClickListener(replyClickListener);
        mediaTv.setLayoutParams(mediaParams);

        return mediaTv;
    }

    /**
     * Same layout as the reply row, with the copy text and icon.
     */
    private static TextView getCopyText(Context context, OnClickListener copyClickListener) {
        final LinearLayout.LayoutParams mediaParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mediaParams.gravity = Gravity.CENTER_VERTICAL;
        TextView mediaTv = new TextView(context);
        mediaTv.setBackgroundResource(R.drawable.menu_background);
        mediaTv.setId(R.id.iv_copy_message);
        mediaTv.setPadding(ConverterHelper.getPxFromDp(context, 12), ConverterHelper.getPxFromDp(context, 8), ConverterHelper.getPxFromDp(context, 16), ConverterHelper.getPxFromDp(context, 8));
        mediaTv.setTypeface(Utils.getTypeface(context, "dinpro.ttf"));
        mediaTv.setIncludeFontPadding(false);
        mediaTv.setText(context.getString(R.string.chat_copy));
        mediaTv.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        mediaTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mediaTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.copy, 0, 0, 0);
        mediaTv.setCompoundDrawablePadding(ConverterHelper.getPxFromDp(context, 10.4f));
        mediaTv.setOnClickListener(copyClickListener);
        mediaTv.setLayoutParams(mediaParams);

        return mediaTv;
    }

    /**
     * Same layout again, with the delete text and icon, and always placed last when present.
     */
    private static TextView getDeleteText(Context context, OnClickListener deleteClickListener) {
        final LinearLayout.LayoutParams mediaParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mediaParams.gravity = Gravity.CENTER_VERTICAL;
        TextView mediaTv = new TextView(context);
        mediaTv.setBackgroundResource(R.drawable.menu_background);
        mediaTv.setId(R.id.iv_delete_message);
        mediaTv.setPadding(ConverterHelper.getPxFromDp(context, 12), ConverterHelper.getPxFromDp(context, 8), ConverterHelper.getPxFromDp(context, 16), ConverterHelper.getPxFromDp(context, 8));
        mediaTv.setTypeface(Utils.getTypeface(context, "dinpro.ttf"));
        mediaTv.setIncludeFontPadding(false);
        mediaTv.setText(context.getString(R.string.chat_delete));
        mediaTv.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        mediaTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mediaTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_delete, 0, 0, 0);
        mediaTv.setCompoundDrawablePadding(ConverterHelper.getPxFromDp(context, 10.4f));
        mediaTv.setOnClickListener(deleteClickListener);
        mediaTv.setLayoutParams(mediaParams);

        return mediaTv;
    }

    /**
     * Because setColor runs after setAlpha, the paint's final alpha is the one carried in color's
     * ARGB value.
     */
    public void setColor(int color) {
        mPaint.setAlpha(0xFF);
        mPaint.setColor(color);
        // Requests a redraw so the new paint color takes effect on the next draw pass.
        invalidate();
    }
}
