/*
 * Builds, in code, one row of a filter group list: a white vertical container holding a horizontal
 * line of group name, tags text and arrow icon, followed by a separator. getFilterGroupItem is the
 * public entry point. Each private builder returns a new view that its caller adds, so the addView
 * order sets both left-to-right and top-to-bottom placement. The ids on the name, tags and arrow
 * let the code that fills the row find them, and no state is kept between calls.
 */
package com.privilix.privilix.customView.appViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.privilix.privilix.R;
import com.privilix.privilix.helpers.ConverterHelper;

public class RestaurantViews {

    @SuppressLint("RtlHardcoded")
    public static LinearLayout getFilterGroupItem(Context context){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccentWhite));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(params);
        layout.addView(RestaurantViews.getLayoutFilterGroupName(context));
        layout.addView(CommonViews.getSeparatorView(context, 11, 11));
        return layout;
    }

    /**
     * The inner row gets 11dp side margins and 16dp above and below. It centers its children, so
     * text of different sizes and the icon line up on one axis.
     */
    private static LinearLayout getLayoutFilterGroupName(Context context){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ConverterHelper.getPxFromDp(context, 11);
        params.rightMargin = ConverterHelper.getPxFromDp(context, 11);
        params.bottomMargin = ConverterHelper.getPxFromDp(context, 16);
        params.topMargin = ConverterHelper.getPxFromDp(context, 16);
        params.gravity = Gravity.CENTER;
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(params);
        layout.addView(RestaurantViews.getFilterGroupName(context));
        layout.addView(RestaurantViews.getFilterGroupTags(context));
        layout.addView(RestaurantViews.getFilterGroupArrow(context));
        return layout;
    }

    private static TextView getFilterGroupName(Context context){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 16dp right margin keeps the group name apart from the tags text that follows it.
        params.rightMargin = ConverterHelper.getPxFromDp(context, 16);
        return MainViews.getTextView(context, params, R.id.tv_name, 16.0f, R.color.colorBlack, false, 0.0f, -1, -1, false, -1, "dinpromedium.otf", false);
    }

    @SuppressLint("RtlHardcoded")
    private static TextView getFilterGroupTags(Context context){
        // Zero width with weight 1 gives the tags all the width left after the name and the arrow.
        // Long tag text therefore stays between them, and the arrow remains at the right end of
        // the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = ConverterHelper.getPxFromDp(context, 16);
        params.weight = 1.0f;
        return MainViews.getTextView(context, params, R.id.tv_tags, 12.0f, R.color.colorBlack50, false, 0.0f, 1, 5, false, -1, "dinpromedium.otf", false);
    }

    private static ImageView getFilterGroupArrow(Context context){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = ConverterHelper.getPxFromDp(context, 2);
        return MainViews.getImageView(context, params, R.id.iv_arrow, R.drawable.icon_rest_arrow);
    }
}
