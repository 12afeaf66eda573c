/*
 * Builds chat-screen views in code: each static method creates a new view with its layout params,
 * resource id, colors and padding already set, and returns it for the caller to attach. Composite
 * builders call the private leaf builders, so getMessageDateItem wraps two weighted separators
 * around a day label, and getLayoutDate puts a status label before a date label. Several builders
 * reuse one id, such as R.id.mv_text or R.id.tv_date, so findViewById finds the view whichever
 * variant a row holds. Every fixed size is passed through ConverterHelper.getPxFromDp with the
 * same context, except the progress bar size, which is used as given.
 */
package com.privilix.privilix.customView.chatViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.privilix.privilix.R;
import com.privilix.privilix.customView.MoreView;
import com.privilix.privilix.customView.MoreViewBold;
import com.privilix.privilix.customView.appViews.MainViews;
import com.privilix.privilix.helpers.ConverterHelper;
import com.privilix.privilix.helpers.Utils;

public class ChatMainViews {

    /**
     * Returns a horizontal row with a day label between two lines. The label gets no text here; it
     * can be reached by R.id.tv_day. The 11.3dp side margins and 6dp vertical margins live in the
     * returned params, so they apply only in a parent that honors margin params.
     */
    static LinearLayout getMessageDateItem(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = ConverterHelper.getPxFromDp(context, 11.3f);
        params.leftMargin = ConverterHelper.getPxFromDp(context, 11.3f);
        params.topMargin = ConverterHelper.getPxFromDp(context, 6);
        params.bottomMargin = ConverterHelper.getPxFromDp(context, 6);
        params.gravity = Gravity.CENTER;
        LinearLayout ll = new LinearLayout(context);
        ll.setId(R.id.ll_message_day);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER);
        ll.setLayoutParams(params);

        ll.addView(getSeparatorView(context));
        ll.addView(getDayText(context));
        ll.addView(getSeparatorView(context));

        return ll;
    }

    private static View getSeparatorView(Context context) {
        // Zero width with weight 1 lets the parent LinearLayout assign the width from the
        // remaining space. The 1dp height makes a thin line in the same color as the day text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                ConverterHelper.getPxFromDp(context, 1));
        params.weight = 1;
        View v = new View(context);
        v.setBackgroundColor(ContextCompat.getColor(context, R.color.color_b5b9c9));
        v.setLayoutParams(params);
        return v;
    }

    private static TextView getDayText(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        TextView tv = new TextView(context);
        // The typeface is loaded by asset name, and the date and status labels below use the same
        // font name.
        tv.setTypeface(Utils.getTypeface(context, "futurabook.ttf"));
        tv.setId(R.id.tv_day);
        tv.setGravity(Gravity.CENTER);
        // The 19.5dp horizontal padding keeps the separator lines from touching the label text.
        tv.setPadding(ConverterHelper.getPxFromDp(context, 19.5f),
                ConverterHelper.getPxFromDp(context, 5),
                ConverterHelper.getPxFromDp(context, 19.5f),
                ConverterHelper.getPxFromDp(context, 5));
        tv.setTextColor(ContextCompat.getColor(context, R.color.color_b5b9c9));
        // The size is in sp, so it follows the user's font scale setting.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.3f);
        tv.setLayoutParams(params);

        return tv;
    }

    /**
     * Returns a fixed 20 by 15 dp box. FIT_CENTER scales the drawable to fit inside it without
     * cropping and keeps its aspect ratio. Bottom gravity aligns the avatar with the lower edge of
     * a horizontal LinearLayout row.
     */
    public static ImageView getAvatarImage(Context context){
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                ConverterHelper.getPxFromDp(context, 20),
                ConverterHelper.getPxFromDp(context,15));
        params.leftMargin=ConverterHelper.getPxFromDp(context,11.3f);
        params.rightMargin=ConverterHelper.getPxFromDp(context,3);
        params.gravity = Gravity.BOTTOM;
        ImageView img = new ImageView(context);
        img.setId(R.id.iv_operator_avatar);
        img.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        img.setImageResource(R.drawable.icon_avatar_operator);
        img.setLayoutParams(params);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);

        return img;
    }

    /**
     * Right gravity is set in the layout params and also passed to MainViews.getTextView.
     * RtlHardcoded is suppressed because RIGHT is used instead of END, so the label does not
     * mirror in right-to-left locales.
     */
    @SuppressLint("RtlHardcoded")
    public static TextView getDateInText(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        return MainViews.getTextView(context,
                params,
                R.id.tv_date,
                10.0f,
                R.color.colorAccentGreyText,
                false,
                -1,
                -1,
                Gravity.RIGHT,
                false,
                -1,
                "futurabook.ttf",
                false);
    }


    /**
     * Shares R.id.tv_date with getDateInText but uses a different color. Its 4dp left margin
     * separates it from the status label that getLayoutDate places before it.
     */
    private static TextView getDateOutText(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ConverterHelper.getPxFromDp(context, 4);
        return MainViews.getTextView(context,
                params,
                R.id.tv_date,
                10.0f,
                R.color.color_000105,
                false,
                -1,
                -1,
                -1,
                false,
                -1,
                "futurabook.ttf",
                false);
    }

    /**
     * Has no margins; the space before the following date label comes from that label's own left
     * margin.
     */
    private static TextView getStatusOutText(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        return MainViews.getTextView(context,
                params,
                R.id.tv_state,
                10.0f,
                R.color.color_00bcd5,
                false,
                -1,
                -1,
                -1,
                false,
                -1,
                "futurabook.ttf",
                false);
    }

    /**
     * Builds the status-and-date line. The status is added first and the date second, so the date
     * sits at the right end. The container is right-aligned and vertically centered, both within
     * its parent and for its own children, with 5dp above it.
     */
    @SuppressLint("RtlHardcoded")
    public static LinearLayout getLayoutDate(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        params.topMargin = ConverterHelper.getPxFromDp(context, 5);
        LinearLayout ll = new LinearLayout(context);
        ll.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setLayoutParams(params);
        ll.addView(getStatusOutText(context));
        ll.addView(getDateOutText(context));
        return ll;
    }

    /**
     * Returns a 21dp square icon that starts GONE, so it takes no space in the layout until its
     * visibility is changed through R.id.iv_not_delivered_indicator.
     */
    public static ImageView getNotDeliveredImage(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ConverterHelper.getPxFromDp(context, 21),
                ConverterHelper.getPxFromDp(context, 21));
        params.topMargin = ConverterHelper.getPxFromDp(context, 12);
        ImageView imageView = new ImageView(context);
        imageView.setId(R.id.iv_not_delivered_indicator);
        imageView.setImageResource(R.drawable.message_not_delivered);
        imageView.setVisibility(View.GONE);
        imageView.setLayoutParams(params);
        return imageView;
    }


    /**
     * Returns a new plain ViewGroup.LayoutParams on each call, with full parent width, content
     * height, and no margins or gravity.
     */
    public static ViewGroup.LayoutParams getMainLayoutParams() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return lp;
    }

    /**
     * When isOut is true, the view is right-aligned with the white color resource; otherwise it is
     * left-aligned with the black one. The background argument is a drawable resource id passed to
     * setBackgroundResource. The 7.5dp padding on every side keeps the text inside that
     * background. The read-more and read-less labels come from string resources.
     */
    @SuppressLint("RtlHardcoded")
    static MoreView getMoreViewLegalText(Context context,
                                         boolean isOut,
                                         int background) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = isOut ? Gravity.RIGHT : Gravity.LEFT;
        MoreView mv = new MoreView(context, isOut ? R.color.colorAccentWhite : R.color.colorAccentBlack);
        mv.setBackgroundResource(background);
        mv.setId(R.id.mv_text);
        mv.setGravity(isOut ? Gravity.RIGHT : Gravity.LEFT);
        mv.setPadding(ConverterHelper.getPxFromDp(context, 7.5f),
                ConverterHelper.getPxFromDp(context,7.5f),
                ConverterHelper.getPxFromDp(context,7.5f),
                ConverterHelper.getPxFromDp(context,7.5f));
        mv.setTextMore(context.getString(R.string.read_more));
        mv.setTextLess(context.getString(R.string.read_less));
        mv.setLayoutParams(params);
        return mv;
    }

    /**
     * Always left-aligned, with a fixed color and no background. Padding is only on the right and
     * bottom, 2dp each.
     */
    @SuppressLint("RtlHardcoded")
    public static MoreView getMoreViewTextBot(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT;
        MoreView mv = new MoreView(context, R.color.color_000105);
        mv.setId(R.id.mv_text);
        mv.setGravity(Gravity.LEFT);
        mv.setPadding(0, 0, ConverterHelper.getPxFromDp(context, 2),
                ConverterHelper.getPxFromDp(context,2));
        mv.setTextMore(context.getString(R.string.read_more));
        mv.setTextLess(context.getString(R.string.read_less));
        mv.setLayoutParams(params);
        return mv;
    }

    /**
     * Same setup as getMoreViewTextBot, but builds a MoreViewBold that fills the parent width and
     * sets no padding.
     */
    @SuppressLint("RtlHardcoded")
    public static MoreViewBold getMoreViewTextWeatherBot(Context context){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT;
        MoreViewBold mv = new MoreViewBold(context, R.color.color_000105);
        mv.setId(R.id.mv_text);
        mv.setGravity(Gravity.LEFT);
        mv.setTextMore(context.getString(R.string.read_more));
        mv.setTextLess(context.getString(R.string.read_less));
        mv.setLayoutParams(params);
        return mv;
    }


    /**
     * Unlike the other builders, this one uses FrameLayout params, so its gravity and margins take
     * effect in a FrameLayout parent. The 20dp top margin pushes the whole bubble down. The 27.5dp
     * top padding, against 7.5dp on the other sides, leaves extra space above the text inside the
     * background.
     */
    @SuppressLint("RtlHardcoded")
    public static MoreViewBold getMoreViewTextWeatherBotDetail(Context context) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT;
        params.leftMargin = ConverterHelper.getPxFromDp(context, 4);
        params.rightMargin = ConverterHelper.getPxFromDp(context, 4);
        params.topMargin = ConverterHelper.getPxFromDp(context, 20);
        MoreViewBold mv = new MoreViewBold(context, R.color.color_000105);
        mv.setId(R.id.mv_text);
        mv.setGravity(Gravity.LEFT);
        mv.setBackgroundResource(R.drawable.ballon_bg_weather);
        mv.setTextMore(context.getString(R.string.read_more));
        mv.setTextLess(context.getString(R.string.read_less));
        mv.setPadding(ConverterHelper.getPxFromDp(context, 7.5f),
                ConverterHelper.getPxFromDp(context, 27.5f),
                ConverterHelper.getPxFromDp(context, 7.5f),
                ConverterHelper.getPxFromDp(context, 7.5f));
        mv.setLayoutParams(params);
        return mv;
    }


    /**
     * The size argument is in pixels and is used as both width and height with no dp conversion.
     * The bar is centered in a FrameLayout parent and is visible from the start. It shows
     * bg_spinner_image as its indeterminate drawable.
     */
    public static ProgressBar getProgressBar(Context context, int size) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        ProgressBar pr = new ProgressBar(context);
        pr.setId(R.id.pb_download);
        pr.setPadding(0, 0, 0, 0);
        pr.setVisibility(View.VISIBLE);
        pr.setIndeterminateDrawable(ContextCompat.getDrawable(context, R.drawable.bg_spinner_image));
        pr.setLayoutParams(params);
        return pr;

    }
}
