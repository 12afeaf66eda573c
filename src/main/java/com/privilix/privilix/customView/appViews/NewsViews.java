/*
 * Builds, in code, the view tree for one news list entry: a shadowed card holding an image area, a
 * title and a date. getNewsItem is the only public entry point, and it calls the private builders
 * from the top down. Each builder returns a fresh view that its caller adds, so the order of the
 * addView calls is the top-to-bottom order on screen. Nothing is shared between calls. The ids set
 * on the card, content layout, image frame, title and date are how code filling in the entry finds
 * each part.
 */
package com.privilix.privilix.customView.appViews;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.privilix.privilix.R;
import com.privilix.privilix.customView.chatViews.ChatMainViews;
import com.privilix.privilix.helpers.ConverterHelper;

public class NewsViews {

    /**
     * Запись в списке новостей
     */
    public static LinearLayout getNewsItem(Context context){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(context);
        layout.setId(R.id.rl_main);
        layout.setBackgroundResource(R.drawable.balloon_bg_shadow);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(params);
        layout.addView(NewsViews.getLayoutNewsInfo(context));
        return layout;
    }

    private static LinearLayout getLayoutNewsInfo(Context context){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(context);
        layout.setId(R.id.rl_content);
        layout.setScrollY(0);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(params);
        layout.addView(NewsViews.getLayoutNewsImage(context));
        layout.addView(NewsViews.getNewsTitle(context));
        layout.addView(NewsViews.getNewsDate(context));
        return layout;
    }

    private static FrameLayout getLayoutNewsImage(Context context){
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout layout = new FrameLayout(context);
        layout.setId(R.id.fl_image);
        // The image itself is WRAP_CONTENT, so this 100dp minimum keeps the image area, its tinted
        // background and the spinner visible before any image gives it height.
        layout.setMinimumHeight(ConverterHelper.getPxFromDp(context, 100));
        layout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_bg_F1EFEE_50));
        layout.setLayoutParams(params);
        layout.addView(NewsViews.getImage(context));
        // A FrameLayout stacks its children, so the 30dp progress bar, added second, draws over
        // the image.
        layout.addView(ChatMainViews.getProgressBar(context, ConverterHelper.getPxFromDp(context, 30)));
        return layout;
    }

    private static ImageView getImage(Context context){
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return MainViews.getMediaImageViewHeight(context, params);
    }

    private static TextView getNewsTitle(Context context){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ConverterHelper.getPxFromDp(context, 17);
        params.rightMargin = ConverterHelper.getPxFromDp(context, 17);
        // The title spans the card width, with a 17dp inset on the left, right and top that
        // separates it from the image above.
        params.topMargin = ConverterHelper.getPxFromDp(context, 17);
        return MainViews.getTextView(context, params, R.id.ltv_name, 15.3f, R.color.color_000105, false, -1.0f, -1, -1, false, -1, "futurabook.ttf", false);
    }

    private static TextView getNewsDate(Context context){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ConverterHelper.getPxFromDp(context, 17);
        params.rightMargin = ConverterHelper.getPxFromDp(context, 17);
        params.bottomMargin = ConverterHelper.getPxFromDp(context, 17);
        // The date sits 8.5dp under the title, and its 17dp bottom margin gives the card its
        // bottom spacing; at WRAP_CONTENT width it only takes the width of its text.
        params.topMargin = ConverterHelper.getPxFromDp(context, 8.5f);
        return MainViews.getTextView(context, params, R.id.ltv_date, 10f, R.color.color_000105, false, -1.0f, -1, -1, false, -1, "futurabook.ttf", false);
    }
}
