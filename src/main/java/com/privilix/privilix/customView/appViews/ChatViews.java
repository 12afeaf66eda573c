/*
 * Builds the sticker image for chat rows: a MediaImageView with id R.id.iv_sticker, centred in a
 * LinearLayout parent. FIT_START scales the picture while keeping its aspect ratio and aligns it
 * to the top-left corner of the view.
 */
package com.privilix.privilix.customView.appViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privilix.privilix.R;
import com.privilix.privilix.customView.MediaImageView;
import com.privilix.privilix.helpers.ConverterHelper;

public class ChatViews {

    @SuppressLint("RtlHardcoded")
    public static ImageView getChatStickerItem(Context context) {
        // Only the height is fixed, at 48 dp; the width follows WRAP_CONTENT, and a 1 dp top
        // margin separates the sticker from what sits above it.
        LinearLayout.LayoutParams imParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ConverterHelper.getPxFromDp(context, 48));
        imParams.topMargin = ConverterHelper.getPxFromDp(context, 1);
        imParams.gravity = Gravity.CENTER;

        MediaImageView imageView = new MediaImageView(context);
        imageView.setId(R.id.iv_sticker);
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        imageView.setLayoutParams(imParams);

        return imageView;
    }
}
