/*
 * Builds, in code rather than from layout resources, the app's top bars and the pill-shaped action
 * rows shown under them. Each public method creates an outer LinearLayout and hands off to private
 * builders that make a FrameLayout or a horizontal LinearLayout and fill it with children; leaf
 * views come from MainViews or are TextViews set up directly. Caller-supplied view ids, with -1
 * meaning leave that child out, are set on the children. The top-bar builders then find those ids
 * again with findViewById to attach click listeners. Nothing is cached: every call returns a fresh
 * hierarchy that the caller must add to its own parent.
 */
package com.privilix.privilix.customView.appViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.privilix.privilix.R;
import com.privilix.privilix.helpers.ConverterHelper;
import com.privilix.privilix.helpers.Utils;

/**
 * Stateless holder of static factory methods; every view is created from the Context passed in.
 */
public class ActionBarViews {

    /**
     * White 56 dp top bar with an optional back arrow and clear icon; it behaves like the
     * nine-argument overload except that it forwards -1 as the clear image resource.
     */
    public static LinearLayout getLLActionBar(Context context, int imgBackViewId, int tvViewId, int tvTextId, String tvTextString, int clearTextViewId, View.OnClickListener clickListener, View.OnClickListener clearClickListener) {
        LinearLayout layout = getActionBarItem(
                context,
                imgBackViewId,
                tvViewId,
                tvTextId,
                tvTextString,
                clearTextViewId,
                -1,
                clickListener
        );

        // -1 means getLayoutActionBarItem never added the back image, so findViewById would return
        // null here; the check mirrors that builder's condition. The same clickListener also
        // reaches the title through getActionBarItem, so title and arrow share one handler.
        if(imgBackViewId != -1){
            ImageView imgBack = layout.findViewById(imgBackViewId);
            imgBack.setOnClickListener(clickListener);
        }

        // The clear icon gets its own listener, separate from the one shared by back arrow and
        // title.
        if(clearTextViewId != -1){
            ImageView imgClear = layout.findViewById(clearTextViewId);
            imgClear.setOnClickListener(clearClickListener);
        }

        return layout;
    }

    /**
     * Full form for bars whose clear icon needs a drawable: clearTextId is the drawable resource
     * given to getImageClear, while clearTextViewId is the id that icon receives.
     */
    public static LinearLayout getLLActionBar(Context context, int imgBackViewId, int tvViewId, int tvTextId, String tvTextString, int clearTextViewId, int clearTextId, View.OnClickListener clickListener, View.OnClickListener clearClickListener) {
        LinearLayout layout = getActionBarItem(
                context,
                imgBackViewId,
                tvViewId,
                tvTextId,
                tvTextString,
                clearTextViewId,
                clearTextId,
                clickListener
        );

        // Listeners can only be attached after getActionBarItem has built the children; ids must
        // be unique within the bar, or findViewById returns whichever match it reaches first.
        if(imgBackViewId != -1){
            ImageView imgBack = layout.findViewById(imgBackViewId);
            imgBack.setOnClickListener(clickListener);
        }

        if(clearTextViewId != -1){
            ImageView imgClear = layout.findViewById(clearTextViewId);
            imgClear.setOnClickListener(clearClickListener);
        }

        return layout;
    }

    /**
     * Variant drawn over colorAccentBlack40 when blackBackground is true and over the transparent
     * color otherwise, with a white arrow and white title. backClickListener goes to both title
     * and arrow, as in the opaque bar.
     */
    public static LinearLayout getLLActionBarTransparent(Context context, int imgBackViewId, int tvViewId, int tvTextId, String tvTextString, int clearTextViewId, int clearTextId, View.OnClickListener backClickListener, View.OnClickListener clearClickListener, boolean blackBackground) {
        LinearLayout layout = getActionBarItemTransparent(
                context,
                imgBackViewId,
                tvViewId,
                tvTextId,
                tvTextString,
                clearTextViewId,
                clearTextId,
                backClickListener,
                blackBackground
        );

        if(imgBackViewId != -1){
            ImageView imgBack = layout.findViewById(imgBackViewId);
            imgBack.setOnClickListener(backClickListener);
        }

        if(clearTextViewId != -1){
            ImageView imgClear = layout.findViewById(clearTextViewId);
            imgClear.setOnClickListener(clearClickListener);
        }

        return layout;
    }

    /**
     * The wrapper's height is WRAP_CONTENT, unlike the fixed 56 dp of the opaque bar, so its
     * height comes from the 56 dp FrameLayout inside it; the background color is painted on this
     * wrapper.
     */
    private static LinearLayout getActionBarItemTransparent(Context context, int imgBackViewId, int tvViewId, int tvTextId, String tvTextString, int clearTextViewId, int clearTextId, View.OnClickListener clickListener, boolean blackBackground) {
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(ContextCompat.getColor(context, blackBackground ? R.color.colorAccentBlack40 : R.color.transparent));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(llParams);

        layout.addView(getLayoutActionBarItemTransparent(
                context,
                imgBackViewId,
                tvViewId,
                tvTextId,
                tvTextString,
                clearTextViewId,
                clearTextId,
                clickListener
        ));

        return layout;
    }

    /**
     * Stacks title, back arrow and clear icon in one FrameLayout. Children added later are drawn
     * above earlier ones and receive touches first where they overlap, so the left-anchored arrow
     * and right-anchored icon sit above the full-width title.
     */
    private static FrameLayout getLayoutActionBarItemTransparent(Context context, int imgBackViewId, int tvViewId, int tvTextId, String tvTextString, int clearTextViewId, int clearTextId, View.OnClickListener clickListener) {
        LinearLayout.LayoutParams flParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ConverterHelper.getPxFromDp(context, 56F));
        flParams.gravity = Gravity.CENTER_VERTICAL;

        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(flParams);

        layout.addView(getTitleTransparent(
                context,
                tvViewId,
                tvTextId,
                tvTextString,
                clickListener
        ));

        // The title is always added; only the two icons depend on their ids not being -1.
        if(imgBackViewId != -1)
            layout.addView(getImageBackTransparent(
                context,
                imgBackViewId
        ));

        if(clearTextViewId != -1)
            layout.addView(getImageClear(
                context,
                clearTextViewId,
                clearTextId
        ));

        return layout;
    }

    /**
     * White arrow for dark or tinted backdrops; apart from the drawable it matches getImageBack,
     * down to the 16F passed to MainViews.getImageView.
     */
    @SuppressLint("RtlHardcoded")
    private static ImageView getImageBackTransparent(Context context, int imgBackViewId) {
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        imgParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        return MainViews.getImageView(
                context,
                imgParams,
                imgBackViewId,
                R.drawable.arrow_back_white,
                16F
        );
    }

    /**
     * Chooses one of four MainViews.getTextView calls: tvTextId picks a string resource over the
     * literal tvTextString, and clickListener decides whether the title is clickable. It differs
     * from getTitle in its white text, its WRAP_CONTENT height, the 2 it passes where getTitle
     * passes 1, and its 45 dp right margin.
     */
    @SuppressLint("RtlHardcoded")
    private static TextView getTitleTransparent(Context context, int tvViewId, int tvTextId, String tvTextString, View.OnClickListener clickListener) {
        FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        tvParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // 35 dp on the left keeps the text from starting under the left-anchored back arrow, and
        // 45 dp on the right keeps it clear of the clear icon.
        tvParams.leftMargin = ConverterHelper.getPxFromDp(context, 35);
        tvParams.rightMargin = ConverterHelper.getPxFromDp(context, 45);

        // -1 means there is no string resource, so the literal tvTextString is shown instead; in
        // this resource branch tvTextString is ignored and may be null.
        if(tvTextId != -1){
            if(clickListener != null){
                return MainViews.getTextView(
                    context,
                    tvParams,
                    tvViewId,
                    22F,
                    R.color.color_white_ffffff,
                    false,
                    0,
                    2,
                    Gravity.LEFT | Gravity.CENTER_VERTICAL,
                    false,
                    tvTextId,
                    "futurabook.ttf",
                    false,
                    clickListener
                );
            }
            else{
                // Without a listener the left margin shrinks from 35 to 10 dp. It has to be set
                // before the call, because tvParams is handed to MainViews.getTextView there.
                tvParams.leftMargin = ConverterHelper.getPxFromDp(context, 10);
                return MainViews.getTextView(
                    context,
                    tvParams,
                    tvViewId,
                    22F,
                    R.color.color_white_ffffff,
                    false,
                    0,
                    2,
                    Gravity.LEFT | Gravity.CENTER_VERTICAL,
                    false,
                    tvTextId,
                    "futurabook.ttf",
                    false
                );
            }
        }
        else{
            // Literal-text branch; the listener split is the same as in the resource branch above.
            if(clickListener != null){
                return MainViews.getTextView(
                    context,
                    tvParams,
                    tvViewId,
                    22F,
                    R.color.color_white_ffffff,
                    false,
                    0,
                    2,
                    Gravity.LEFT | Gravity.CENTER_VERTICAL,
                    false,
                    tvTextString,
                    "futurabook.ttf",
                    false,
                    clickListener
                );
            }
            else{
                // Same 10 dp override as the resource branch, so both text sources line up the
                // same way when not clickable.
                tvParams.leftMargin = ConverterHelper.getPxFromDp(context, 10);
                return MainViews.getTextView(
                    context,
                    tvParams,
                    tvViewId,
                    22F,
                    R.color.color_white_ffffff,
                    false,
                    0,
                    2,
                    Gravity.LEFT | Gravity.CENTER_VERTICAL,
                    false,
                    tvTextString,
                    "futurabook.ttf",
                    false
                );
            }
        }
    }

    /**
     * Opaque white bar: here the outer LinearLayout itself is fixed at 56 dp, and the FrameLayout
     * from getLayoutActionBarItem fills it.
     */
    private static LinearLayout getActionBarItem(Context context, int imgBackViewId, int tvViewId, int tvTextId, String tvTextString, int clearTextViewId, int clearTextId, View.OnClickListener clickListener) {
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ConverterHelper.getPxFromDp(context, 56F));
        llParams.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_white_ffffff));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(llParams);

        layout.addView(getLayoutActionBarItem(
                context,
                imgBackViewId,
                tvViewId,
                tvTextId,
                tvTextString,
                clearTextViewId,
                clearTextId,
                clickListener
        ));

        return layout;
    }

    /**
     * Same layering as getLayoutActionBarItemTransparent, but with the dark arrow and getTitle for
     * use on the white background.
     */
    private static FrameLayout getLayoutActionBarItem(Context context, int imgBackViewId, int tvViewId, int tvTextId, String tvTextString, int clearTextViewId, int clearTextId, View.OnClickListener clickListener) {
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ConverterHelper.getPxFromDp(context, 56F));
        flParams.gravity = Gravity.CENTER_VERTICAL;

        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(flParams);

        // The title goes in first, so it sits lowest in the z-order; the icons added after it stay
        // tappable above the full-width title.
        layout.addView(getTitle(
                context,
                tvViewId,
                tvTextId,
                tvTextString,
                clickListener
        ));

        if(imgBackViewId != -1)
            layout.addView(getImageBack(
                context,
                imgBackViewId
        ));

        if(clearTextViewId != -1)
            layout.addView(getImageClear(
                context,
                clearTextViewId,
                clearTextId
        ));

        return layout;
    }

    /**
     * Dark arrow for the white bar; otherwise identical to getImageBackTransparent.
     */
    @SuppressLint("RtlHardcoded")
    private static ImageView getImageBack(Context context, int imgBackViewId) {
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        imgParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        return MainViews.getImageView(
                context,
                imgParams,
                imgBackViewId,
                R.drawable.arrow_back,
                16F
        );
    }

    /**
     * Title for white bars, with colorAccentBlack text and 35 dp margins on both sides. Its height
     * is MATCH_PARENT, so it spans the whole 56 dp strip and the vertical gravity centres the text
     * within it.
     */
    @SuppressLint("RtlHardcoded")
    private static TextView getTitle(Context context, int tvViewId, int tvTextId, String tvTextString, View.OnClickListener clickListener) {
        FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        tvParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        tvParams.leftMargin = ConverterHelper.getPxFromDp(context, 35);
        tvParams.rightMargin = ConverterHelper.getPxFromDp(context, 35);

        // Branches as in getTitleTransparent: the resource id when tvTextId is not -1, otherwise
        // tvTextString; the title is clickable only when clickListener is non-null.
        if(tvTextId != -1){
            if(clickListener != null){
                return MainViews.getTextView(
                    context,
                    tvParams,
                    tvViewId,
                    22F,
                    R.color.colorAccentBlack,
                    false,
                    0,
                    1,
                    Gravity.LEFT | Gravity.CENTER_VERTICAL,
                    false,
                    tvTextId,
                    "futurabook.ttf",
                    false,
                    clickListener
                );
            }
            else{
                // Non-clickable titles start 16 dp from the left instead of 35 dp; the right
                // margin stays at 35 dp.
                tvParams.leftMargin = ConverterHelper.getPxFromDp(context, 16);
                return MainViews.getTextView(
                    context,
                    tvParams,
                    tvViewId,
                    22F,
                    R.color.colorAccentBlack,
                    false,
                    0,
                    1,
                    Gravity.LEFT | Gravity.CENTER_VERTICAL,
                    false,
                    tvTextId,
                    "futurabook.ttf",
                    false
                );
            }
        }
        else{
            if(clickListener != null){
                return MainViews.getTextView(
                    context,
                    tvParams,
                    tvViewId,
                    22F,
                    R.color.colorAccentBlack,
                    false,
                    0,
                    1,
                    Gravity.LEFT | Gravity.CENTER_VERTICAL,
                    false,
                    tvTextString,
                    "futurabook.ttf",
                    false,
                    clickListener
                );
            }
            else{
                // Same 16 dp override for the literal-string branch.
                tvParams.leftMargin = ConverterHelper.getPxFromDp(context, 16);
                return MainViews.getTextView(
                    context,
                    tvParams,
                    tvViewId,
                    22F,
                    R.color.colorAccentBlack,
                    false,
                    0,
                    1,
                    Gravity.LEFT | Gravity.CENTER_VERTICAL,
                    false,
                    tvTextString,
                    "futurabook.ttf",
                    false
                );
            }
        }
    }

    /**
     * Right-anchored icon whose view id is clearTextId and whose drawable is clearTextImgRes. It
     * passes 16, 16 where the back arrows pass a single 16F, so a different MainViews.getImageView
     * overload is used.
     */
    @SuppressLint("RtlHardcoded")
    private static ImageView getImageClear(Context context, int clearTextId, int clearTextImgRes) {
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // RIGHT rather than END, hence the RtlHardcoded suppression: the icon stays at the right
        // edge even in right-to-left locales.
        imgParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

        return MainViews.getImageView(
                context,
                imgParams,
                clearTextId,
                clearTextImgRes,
                16,
                16
        );
    }

    /**
     * Text-based clear control, built only for the filters bar: a fixed literal label in
     * color_000105, size 12.7F, right-aligned 11 dp in from the bar's edge. getLLActionBarFilters
     * later finds its id as a TextView.
     */
    @SuppressLint("RtlHardcoded")
    private static TextView getTextClear(Context context, int clearTextId) {
        FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        tvParams.rightMargin = ConverterHelper.getPxFromDp(context, 11);
        tvParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

        return MainViews.getTextView(
                context,
                tvParams,
                clearTextId,
                12.7F,
                R.color.color_000105,
                false,
                0,
                1,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL,
                false,
                "Сбросить",
                "futurabook.ttf",
                false
        );
    }

    /**
     * Row of two pills with weight 1 each. The second (rating) pill is created INVISIBLE, so it
     * still takes its share of the width and stops the first from stretching across the row; a
     * caller can show it later by finding R.id.tv_time.
     */
    public static LinearLayout getLLActionsRest(Context context, String category, String rating, View.OnClickListener categoryOnClickListener, View.OnClickListener ratingOnClickListener) {
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(llParams);

        layout.addView(getLayoutActionsItemRest(
                context,
                category,
                rating,
                categoryOnClickListener,
                ratingOnClickListener
        ));

        return layout;
    }

    /**
     * Horizontal row with 16 dp margins on every side, holding the category pill (R.id.tv_city)
     * followed by the rating pill (R.id.tv_time).
     */
    private static LinearLayout getLayoutActionsItemRest(Context context, String category, String rating, View.OnClickListener categoryOnClickListener, View.OnClickListener ratingOnClickListener) {
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.leftMargin = ConverterHelper.getPxFromDp(context, 16);
        llParams.rightMargin = ConverterHelper.getPxFromDp(context, 16);
        llParams.bottomMargin = ConverterHelper.getPxFromDp(context, 16);
        llParams.topMargin = ConverterHelper.getPxFromDp(context, 16);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(llParams);

        layout.addView(getActionsTitleRest(
                context,
                R.id.tv_city,
                category,
                categoryOnClickListener,
                true
        ));

        layout.addView(getActionsTitleRest(
                context,
                R.id.tv_time,
                rating,
                ratingOnClickListener,
                false
        ));

        return layout;
    }

    /**
     * Builds a single pill; despite the category-style parameter names, every pill in both the
     * Rest and Kassa rows comes from here. Weight 1 with WRAP_CONTENT width splits the row's
     * leftover width evenly between the two pills, and each leaves 8 dp on its right.
     */
    private static TextView getActionsTitleRest(Context context, int tvCityId, String category, View.OnClickListener categoryOnClickListener, boolean firstVisible) {
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams.rightMargin = ConverterHelper.getPxFromDp(context, 8F);
        tvParams.gravity = Gravity.CENTER;
        tvParams.weight = 1;

        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(Utils.getTypeface(context, "futurabook.ttf"));
        textView.setId(tvCityId);
        textView.setText(category);
        textView.setTextColor(ContextCompat.getColor(context, R.color.colorAccentWhite));
        textView.setBackgroundResource(R.drawable.ballon_bg_button_filled);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setPadding(
                ConverterHelper.getPxFromDp(context, 8),
                ConverterHelper.getPxFromDp(context, 7),
                ConverterHelper.getPxFromDp(context, 8),
                ConverterHelper.getPxFromDp(context, 7)
        );
        textView.setOnClickListener(categoryOnClickListener);
        // INVISIBLE rather than GONE keeps the view in the layout pass, so the visible pill does
        // not widen while its neighbour is hidden.
        textView.setVisibility(firstVisible ? View.VISIBLE : View.INVISIBLE);
        textView.setLayoutParams(tvParams);

        return textView;
    }

    /**
     * Same structure as getLLActionsRest, except that both pills start visible.
     */
    public static LinearLayout getLLActionsKassa(Context context, String category, String rating, View.OnClickListener categoryOnClickListener, View.OnClickListener ratingOnClickListener) {
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(llParams);

        layout.addView(getLayoutActionsItemKassa(
                context,
                category,
                rating,
                categoryOnClickListener,
                ratingOnClickListener
        ));

        return layout;
    }

    private static LinearLayout getLayoutActionsItemKassa(Context context, String category, String rating, View.OnClickListener categoryOnClickListener, View.OnClickListener ratingOnClickListener) {
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.leftMargin = ConverterHelper.getPxFromDp(context, 16);
        llParams.rightMargin = ConverterHelper.getPxFromDp(context, 16);
        llParams.bottomMargin = ConverterHelper.getPxFromDp(context, 16);
        llParams.topMargin = ConverterHelper.getPxFromDp(context, 16);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(llParams);

        layout.addView(getActionsTitleRest(
                context,
                R.id.tv_city,
                category,
                categoryOnClickListener,
                true
        ));

        // The only difference from getLayoutActionsItemRest is this true, which makes the rating
        // pill visible from the start.
        layout.addView(getActionsTitleRest(
                context,
                R.id.tv_time,
                rating,
                ratingOnClickListener,
                true
        ));

        return layout;
    }

    /**
     * Filter button with a white label on hotels_button_filter_active. It always gets
     * R.id.tv_filters, so a lookup by that id finds only the first such button in a hierarchy.
     */
    private static TextView getActionsTitle(Context context, String value, View.OnClickListener onClickListener) {
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams.rightMargin = ConverterHelper.getPxFromDp(context, 7.6F);
        tvParams.gravity = Gravity.CENTER_VERTICAL;

        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTypeface(Utils.getTypeface(context, "futurabook.ttf"));
        textView.setId(R.id.tv_filters);
        textView.setText(value);
        textView.setTextColor(ContextCompat.getColor(context, R.color.color_white_ffffff));
        textView.setBackgroundResource(R.drawable.hotels_button_filter_active);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.7F);
        textView.setPadding(
                ConverterHelper.getPxFromDp(context, 8),
                ConverterHelper.getPxFromDp(context, 7),
                ConverterHelper.getPxFromDp(context, 8),
                ConverterHelper.getPxFromDp(context, 7)
        );
        textView.setOnClickListener(onClickListener);
        textView.setLayoutParams(tvParams);

        return textView;
    }

    /**
     * Map toggle in its off state, used when isVisibleMap is false. It shares R.id.tv_type_list,
     * its background and its colors with getActionsTitleActive and differs only in its fixed
     * label, so callers find either state by the same id.
     */
    private static TextView getActionsTitleInactive(Context context, View.OnClickListener onClickListener) {
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams.rightMargin = ConverterHelper.getPxFromDp(context, 7.6F);
        tvParams.gravity = Gravity.CENTER_VERTICAL;

        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTypeface(Utils.getTypeface(context, "futurabook.ttf"));
        textView.setId(R.id.tv_type_list);
        textView.setText("Карта");
        textView.setTextColor(ContextCompat.getColor(context, R.color.primary_color));
        textView.setBackgroundResource(R.drawable.hotels_button_black_inactive);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.7F);
        textView.setPadding(
                ConverterHelper.getPxFromDp(context, 8),
                ConverterHelper.getPxFromDp(context, 7),
                ConverterHelper.getPxFromDp(context, 8),
                ConverterHelper.getPxFromDp(context, 7)
        );
        textView.setOnClickListener(onClickListener);
        textView.setLayoutParams(tvParams);

        return textView;
    }

    /**
     * Filter button with a count badge laid over it; the FrameLayout wraps both, so the badge
     * anchored top-right draws over the button's corner.
     */
    private static FrameLayout getActionsFilter(Context context, boolean isVisible, View.OnClickListener onClickListener, int count) {
        LinearLayout.LayoutParams flParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        flParams.rightMargin = ConverterHelper.getPxFromDp(context, 0);

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(flParams);

        // The button goes in first and the badge second, so the badge is drawn above the button.
        frameLayout.addView(getActionsTitle(
                context,
                context.getString(R.string.hotel_filter_title),
                onClickListener
        ));

        frameLayout.addView(getLayoutFilterCount(
                context,
                isVisible,
                count
        ));

        return frameLayout;
    }

    /**
     * Badge container with id R.id.fl_filter_count. When isVisible is false it is INVISIBLE rather
     * than GONE, so it is still measured and showing it later does not change how the row is laid
     * out.
     */
    @SuppressLint("RtlHardcoded")
    private static FrameLayout getLayoutFilterCount(Context context, boolean isVisible, int count) {
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        flParams.gravity = Gravity.RIGHT | Gravity.TOP;
        flParams.rightMargin = ConverterHelper.getPxFromDp(context, 4);

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setId(R.id.fl_filter_count);
        frameLayout.setBackgroundResource(R.drawable.bg_count_filter);
        frameLayout.setPadding(0, 0, 0, ConverterHelper.getPxFromDp(context, 2));
        frameLayout.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        frameLayout.setLayoutParams(flParams);

        frameLayout.addView(getFilterCount(
                context,
                count
        ));

        return frameLayout;
    }

    /**
     * Badge text is String.valueOf(count), so 0 shows as "0" and a negative count keeps its minus
     * sign; tvParams centres the text inside the badge.
     */
    private static TextView getFilterCount(Context context, int count) {
        FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        tvParams.gravity = Gravity.CENTER;

        return MainViews.getTextView(
                context,
                tvParams,
                R.id.tv_filter_count,
                10f,
                R.color.color_white_ffffff,
                false,
                0,
                1,
                -1,
                false,
                String.valueOf(count),
                "futurabook.ttf",
                false
        );
    }

    /**
     * White, centred hotel search bar holding a date pill, a guest pill and, optionally, a filter
     * button and a map/list toggle. isVisible and count feed the filter badge, and isVisibleMap
     * picks which toggle label is built.
     */
    public static LinearLayout getLLActionsHotel(Context context, String date, String guest, View.OnClickListener onClickListener, boolean isVisible, int count, View.OnClickListener mapOnClickLister, boolean isVisibleMap) {
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.CENTER;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_white_ffffff));
        layout.setLayoutParams(llParams);

        layout.addView(getLayoutActionsHotelItem(
                context,
                date,
                guest,
                onClickListener,
                isVisible,
                count,
                mapOnClickLister,
                isVisibleMap
        ));

        return layout;
    }

    /**
     * Row with 10 dp margins on every side; children are always added left to right as date,
     * guest, filter, map. Its WRAP_CONTENT width together with the outer layout's centre gravity
     * keeps the row centred.
     */
    private static LinearLayout getLayoutActionsHotelItem(Context context, String date, String guest, View.OnClickListener onClickListener, boolean isVisible, int count, View.OnClickListener mapOnClickLister, boolean isVisibleMap) {
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.leftMargin = ConverterHelper.getPxFromDp(context, 10);
        llParams.rightMargin = ConverterHelper.getPxFromDp(context, 10);
        llParams.bottomMargin = ConverterHelper.getPxFromDp(context, 10);
        llParams.topMargin = ConverterHelper.getPxFromDp(context, 10);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(llParams);

        layout.addView(getHotelActionsTitle(
                context,
                R.id.tv_date,
                date,
                R.drawable.dates_icon
        ));

        layout.addView(getHotelActionsTitle(
                context,
                R.id.tv_guest,
                guest,
                R.drawable.guests_icon
        ));

        // A null onClickListener leaves out the filter button and its badge entirely, and
        // isVisible and count are then ignored.
        if(onClickListener != null){
            layout.addView(getActionsFilter(
                    context,
                    isVisible,
                    onClickListener,
                    count
            ));
        }

        // Likewise, a null mapOnClickLister leaves out the toggle, and isVisibleMap is then
        // ignored.
        if(mapOnClickLister != null){
            layout.addView(getActionsHotelMap(
                    context,
                    mapOnClickLister,
                    isVisibleMap
            ));
        }

        return layout;
    }

    /**
     * Information pill with no click listener of its own: the drawableId icon is drawn at its left
     * edge as a compound drawable, 14 dp from the text. Padding is 4 dp on three sides and 10 dp
     * on the right; a caller that needs clicks must find the pill by id.
     */
    private static TextView getHotelActionsTitle(Context context, int id, String value, int drawableId) {
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams.rightMargin = ConverterHelper.getPxFromDp(context, 8);
        tvParams.gravity = Gravity.CENTER_VERTICAL;

        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTypeface(Utils.getTypeface(context, "futurabook.ttf"));
        textView.setId(id);
        textView.setText(value);
        textView.setTextColor(ContextCompat.getColor(context, R.color.colorAccentBlack));
        textView.setBackgroundResource(R.drawable.balloon_bg_actions);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setCompoundDrawablePadding(ConverterHelper.getPxFromDp(context, 14));
        textView.setPadding(
                ConverterHelper.getPxFromDp(context, 4),
                ConverterHelper.getPxFromDp(context, 4),
                ConverterHelper.getPxFromDp(context, 10),
                ConverterHelper.getPxFromDp(context, 4)
        );
        textView.setLayoutParams(tvParams);

        return textView;
    }

    /**
     * Wraps the toggle in a FrameLayout with a 5 dp right margin: isVisibleMap false builds
     * getActionsTitleInactive and true builds getActionsTitleActive.
     */
    private static FrameLayout getActionsHotelMap(Context context, View.OnClickListener onClickListener, boolean isVisibleMap) {
        LinearLayout.LayoutParams flParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        flParams.rightMargin = ConverterHelper.getPxFromDp(context, 5);

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(flParams);

        if(!isVisibleMap){
            frameLayout.addView(getActionsTitleInactive(
                    context,
                    onClickListener
            ));
        }
        else{
            frameLayout.addView(getActionsTitleActive(
                    context,
                    onClickListener
            ));
        }

        return frameLayout;
    }

    /**
     * Map toggle in its on state; identical to getActionsTitleInactive apart from its fixed label,
     * including the same hotels_button_black_inactive background.
     */
    private static TextView getActionsTitleActive(Context context, View.OnClickListener onClickListener) {
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams.rightMargin = ConverterHelper.getPxFromDp(context, 7.6F);
        tvParams.gravity = Gravity.CENTER_VERTICAL;

        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTypeface(Utils.getTypeface(context, "futurabook.ttf"));
        textView.setId(R.id.tv_type_list);
        textView.setText("Список");
        textView.setTextColor(ContextCompat.getColor(context, R.color.primary_color));
        textView.setBackgroundResource(R.drawable.hotels_button_black_inactive);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.7F);
        textView.setPadding(
                ConverterHelper.getPxFromDp(context, 8),
                ConverterHelper.getPxFromDp(context, 7),
                ConverterHelper.getPxFromDp(context, 8),
                ConverterHelper.getPxFromDp(context, 7)
        );
        textView.setOnClickListener(onClickListener);
        textView.setLayoutParams(tvParams);

        return textView;
    }

    /**
     * White 56 dp bar for filter screens, where the clear control is text from getTextClear rather
     * than an icon.
     */
    public static LinearLayout getLLActionBarFilters(Context context, int imgBackViewId, int tvViewId, int tvTextId, String tvTextString, int clearTextViewId, View.OnClickListener clickListener, View.OnClickListener clearClickListener) {
        LinearLayout layout = getActionBarItemFilter(
                context,
                imgBackViewId,
                tvViewId,
                tvTextId,
                tvTextString,
                clearTextViewId,
                clickListener
        );

        // As in the other bars, the arrow shares clickListener with the title, and the lookup
        // relies on the arrow having been added only when its id is not -1.
        if(imgBackViewId != -1){
            ImageView imgBack = layout.findViewById(imgBackViewId);
            imgBack.setOnClickListener(clickListener);
        }

        // The cast to TextView matches what getTextClear builds; the ImageView lookup used by the
        // other bars would throw ClassCastException here.
        if(clearTextViewId != -1){
            TextView tvClear = layout.findViewById(clearTextViewId);
            tvClear.setOnClickListener(clearClickListener);
        }

        return layout;
    }

    /**
     * Same shape as getActionBarItem, but without a clear drawable parameter, since the clear
     * control here is text.
     */
    private static LinearLayout getActionBarItemFilter(Context context, int imgBackViewId, int tvViewId, int tvTextId, String tvTextString, int clearTextViewId, View.OnClickListener clickListener) {
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ConverterHelper.getPxFromDp(context, 56F));
        llParams.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_white_ffffff));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(llParams);

        layout.addView(getLayoutActionBarItemFilter(
                context,
                imgBackViewId,
                tvViewId,
                tvTextId,
                tvTextString,
                clearTextViewId,
                clickListener
        ));

        return layout;
    }

    /**
     * Title, then the optional back arrow, then the optional text clear control, in the same
     * z-order as the other bars.
     */
    private static FrameLayout getLayoutActionBarItemFilter(Context context, int imgBackViewId, int tvViewId, int tvTextId, String tvTextString, int clearTextViewId, View.OnClickListener clickListener) {
        LinearLayout.LayoutParams flParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ConverterHelper.getPxFromDp(context, 56F));
        flParams.gravity = Gravity.CENTER_VERTICAL;

        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(flParams);

        layout.addView(getTitle(
                context,
                tvViewId,
                tvTextId,
                tvTextString,
                clickListener
        ));

        if(imgBackViewId != -1)
            layout.addView(getImageBack(
                context,
                imgBackViewId
        ));

        if(clearTextViewId != -1)
            layout.addView(getTextClear(
                context,
                clearTextViewId
        ));

        return layout;
    }
}
