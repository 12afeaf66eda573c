/*
 * Builds, in code, one tariff entry: a white vertical block with a header, a description and a
 * separator at the bottom. The header stacks two horizontal rows: the tariff name with a forward
 * arrow, then the price with an "about" chip. getTariffItem is the only public entry point. Each
 * private builder creates a fresh view, and the order of the addView calls fixes the on-screen
 * order. Ids on the block, header, name row and each text view let the code that fills the entry
 * find them, and no state is kept between calls.
 */
package com.privilix.privilix.customView.appViews;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.privilix.privilix.R;
import com.privilix.privilix.helpers.ConverterHelper;

public class TariffViews {

    public static LinearLayout getTariffItem(Context context){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(context);
        layout.setId(R.id.rl_tariff_info);
        layout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_white_ffffff));
        // Only the top gets padding here (14dp). The horizontal insets come from the header's
        // padding and the description's margins instead of from this layout.
        layout.setPadding(0,ConverterHelper.getPxFromDp(context, 14), 0, 0);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(params);
        layout.addView(TariffViews.getLayoutTariffHeader(context));
        layout.addView(TariffViews.getTariffDescription(context));
        layout.addView(CommonViews.getSeparatorView(context));
        return layout;
    }

    private static LinearLayout getLayoutTariffHeader(Context context){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(context);
        layout.setId(R.id.rl_tariff_header);
        // The header has no top padding because the item's 14dp top padding already spaces it; the
        // 16dp at the bottom separates it from the description.
        layout.setPadding(ConverterHelper.getPxFromDp(context,16), 0, ConverterHelper.getPxFromDp(context,16), ConverterHelper.getPxFromDp(context,16));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(params);
        layout.addView(TariffViews.getLayoutTariffName(context));
        layout.addView(TariffViews.getLayoutTariffPrice(context));
        return layout;
    }

    private static LinearLayout getLayoutTariffName(Context context){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        LinearLayout layout = new LinearLayout(context);
        layout.setId(R.id.rl_tariff_name);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setLayoutParams(params);
        layout.addView(TariffViews.getTariffName(context));
        layout.addView(TariffViews.getTariffArrow(context));
        return layout;
    }

    private static ImageView getTariffArrow(Context context){
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return MainViews.getImageView(context, params, R.id.iv_arrow, R.drawable.icon_arrow_forward2);
    }

    private static TextView getTariffName(Context context){
        // Zero width with weight 1 lets the name take all the width the arrow leaves, which pushes
        // the arrow to the right end of the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        return MainViews.getCirceRegularTextView(context, params, R.id.tv_tariff_name, 16, R.color.main_black_color_text, true, -2.0f, -1, -1, false, -1);
    }

    private static LinearLayout getLayoutTariffPrice(Context context){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // The 4dp top margin separates the price row from the name row above it.
        params.topMargin = ConverterHelper.getPxFromDp(context,4);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setLayoutParams(params);
        layout.addView(TariffViews.getTariffPrice(context));
        layout.addView(TariffViews.getTariffAbout(context));
        return layout;
    }

    private static TextView getTariffPrice(Context context){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = ConverterHelper.getPxFromDp(context, 8);
        return MainViews.getCirceRegularTextView(context, params, R.id.tv_tariff_price, 14, R.color.color_gray_979797, true, -2.0f, -1, -1, false, -1);
    }

    private static TextView getTariffAbout(Context context){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = ConverterHelper.getPxFromDp(context, 8);
        // The chip is built directly here. Its tariff_close_bg background, 8dp horizontal padding
        // and centered text form a label around the fixed about_tariff string, and its size of 14
        // matches the value the price view beside it passes.
        TextView ltv = new TextView(context);
        ltv.setBackgroundResource(R.drawable.tariff_close_bg);
        ltv.setPadding(ConverterHelper.getPxFromDp(context, 8),0, ConverterHelper.getPxFromDp(context, 8), 0);
        ltv.setText(context.getString(R.string.about_tariff));
        ltv.setGravity(Gravity.CENTER);
        ltv.setId(R.id.tv_tariff_about);
        ltv.setTextColor(ContextCompat.getColor(context, R.color.color_gray_979797));
        // COMPLEX_UNIT_SP makes the text size follow the user's font scale setting.
        ltv.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float)14);
        ltv.setLayoutParams(params);
        return ltv;
    }

    private static TextView getTariffDescription(Context context){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = ConverterHelper.getPxFromDp(context, 16);
        params.leftMargin = ConverterHelper.getPxFromDp(context, 16);
        // No top margin is set, because the header's 16dp bottom padding already spaces the
        // description from the price row.
        params.bottomMargin = ConverterHelper.getPxFromDp(context, 16);

        return MainViews.getLightTextView(context, params, R.id.tv_tariff_description, 14f, R.color.main_black_color_text, true);
    }
}
