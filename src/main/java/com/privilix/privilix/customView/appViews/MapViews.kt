/*
 * Builds map marker views in code: a cluster badge, an info card with name and address, and a
 * variant card whose text sits in an inset weighted column. Each public builder creates a fresh
 * root and sets its params, padding and background. It then adds children made by private helpers
 * in a fixed order, which decides stacking in the FrameLayout and top-to-bottom order in the
 * vertical layouts. Text views come from MainViews.getTextView with fixed resource ids, so callers
 * can look up the name, address and cluster text by id on the returned root. No state is kept
 * between calls.
 */
package com.privilix.privilix.customView.appViews

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.privilix.privilix.R
import com.privilix.privilix.helpers.ConverterHelper

object MapViews {
    @JvmStatic
    fun getMapClusterItem(context: Context): FrameLayout {
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )

        // Centers the badge when its parent applies LinearLayout-style gravity.
        layoutParams.gravity = Gravity.CENTER
        val layout = FrameLayout(context)
        // Applies the same 2 dp inset on every side, passed through ConverterHelper.getPxFromDp,
        // so the image and text sit just inside the root's edges.
        layout.setPadding(ConverterHelper.getPxFromDp(context, 2), ConverterHelper.getPxFromDp(context, 2), ConverterHelper.getPxFromDp(context, 2), ConverterHelper.getPxFromDp(context, 2))
        layout.layoutParams = layoutParams
        // The image is added before the text, so the FrameLayout draws it underneath and the text
        // shows on top of it.
        layout.addView(getClusterBG(context))
        layout.addView(getClusterText(context))
        return layout
    }

    private fun getClusterBG(context: Context): ImageView {
        val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.CENTER
        // The image fills the badge width but wraps its height; the colour and the icon_cluster
        // drawable are handed to MainViews.getImageView.
        val imageView = MainViews.getImageView(context, layoutParams, Color.WHITE, R.drawable.icon_cluster)
        return imageView
    }

    private fun getClusterText(context: Context): TextView {
        val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.CENTER
        // The id R.id.amu_text lets code holding the returned badge find this TextView by id to
        // set its label.
        val textView = MainViews.getTextView(context, layoutParams, R.id.amu_text, 12f, R.color.colorAccentWhite, false, 0f, Color.WHITE, Gravity.CENTER, false, Color.WHITE, "futurabook.ttf", false)
        return textView
    }


    @JvmStatic
    fun getMapInfoItem(context: Context): LinearLayout {
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.CENTER
        val layout = LinearLayout(context)
        // Horizontal padding of 17 and vertical padding of 13 keep the name and address away from
        // the marker_bg edges.
        layout.setBackgroundResource(R.drawable.marker_bg)
        layout.setPadding(ConverterHelper.getPxFromDp(context, 17), ConverterHelper.getPxFromDp(context, 13), ConverterHelper.getPxFromDp(context, 17), ConverterHelper.getPxFromDp(context, 13))
        layout.orientation = LinearLayout.VERTICAL
        layout.layoutParams = layoutParams
        // The layout is vertical, so the name is shown above the address.
        layout.addView(getMapName(context))
        layout.addView(getMapAddress(context))
        return layout
    }

    private fun getMapName(context: Context): TextView {
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Both card kinds give this view the id tv_name, so one lookup by id works on either root.
        val textView = MainViews.getTextView(context, layoutParams, R.id.tv_name, 18f, R.color.colorAccentWhite, false, 0f, 2, -1, false, -1, "futurabook.ttf", false)
        return textView
    }

    private fun getMapAddress(context: Context): TextView {
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // A top margin of 6 separates the address from the name and a bottom margin of 16 leaves
        // room below it. Inside the variant card's column, which adds its own 10 margin, the total
        // gap under the address is 16 + 10 = 26.
        layoutParams.topMargin = ConverterHelper.getPxFromDp(context, 6)
        layoutParams.bottomMargin = ConverterHelper.getPxFromDp(context, 16)
        val textView = MainViews.getTextView(context, layoutParams, R.id.tv_address, 14f, R.color.colorAccentWhite, false, 0f, 2, -1, false, -1, "futurabook.ttf", false)
        return textView
    }

    /**
     * Unlike getMapInfoItem, this card sets no padding or gravity; the inset comes only from the
     * child column's 10 margins.
     */
    @JvmStatic
    fun getAfishaMapInfoItem(context: Context): LinearLayout {
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val layout = LinearLayout(context)
        layout.setBackgroundResource(R.drawable.marker_bg)
        layout.orientation = LinearLayout.HORIZONTAL
        layout.layoutParams = layoutParams
        layout.addView(getLayoutAfishaMapInfo(context))
        return layout
    }

    private fun getLayoutAfishaMapInfo(context: Context): LinearLayout {
        val layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // A width of 0 with weight 1 makes the horizontal parent give this column its leftover
        // width instead of sizing it by content.
        layoutParams.weight=1f
        layoutParams.bottomMargin = ConverterHelper.getPxFromDp(context, 10)
        layoutParams.topMargin = ConverterHelper.getPxFromDp(context, 10)
        layoutParams.leftMargin = ConverterHelper.getPxFromDp(context, 10)
        layoutParams.rightMargin = ConverterHelper.getPxFromDp(context, 10)
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.layoutParams = layoutParams
        // Each call builds new TextViews, so these share ids with getMapInfoItem's children but
        // are separate instances.
        layout.addView(getMapName(context))
        layout.addView(getMapAddress(context))
        return layout
    }
}
