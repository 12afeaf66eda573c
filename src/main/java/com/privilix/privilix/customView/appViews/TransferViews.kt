/*
 * Builds a transfer list row in code: a vertical block holding the departure name and address,
 * followed by a separator from CommonViews. getTransferItem creates the root and sets its margins,
 * then adds the info block and the separator in that order, so the separator always ends the row.
 * The two text views carry the ids tv_depart_name and tv_depart_address for lookup on the returned
 * root, and nothing is shared between calls.
 */
package com.privilix.privilix.customView.appViews

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

import com.privilix.privilix.R
import com.privilix.privilix.helpers.ConverterHelper

object TransferViews {
    @JvmStatic
    fun getTransferItem(context: Context): LinearLayout {
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // A left margin of 50 and a right margin of 16 indent the whole row, separator included,
        // because both children sit inside it.
        layoutParams.leftMargin=ConverterHelper.getPxFromDp(context,50)
        layoutParams.rightMargin = ConverterHelper.getPxFromDp(context, 16)
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.layoutParams = layoutParams
        layout.addView(getLayoutTransferInfo(context))
        // Added last, so the vertical stack puts the separator below the departure text.
        layout.addView(CommonViews.getSeparatorView(context))
        return layout
    }

    private fun getLayoutTransferInfo(context: Context): LinearLayout {
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.layoutParams = layoutParams
        // The name is added before the address, so it appears first in the vertical block.
        layout.addView(getDepartName(context))
        layout.addView(getDepartAddress(context))
        return layout
    }

    private fun getDepartName(context: Context): TextView {
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The top margin of 8 above the name matches the bottom margin of 8 below the address, so
        // the text block has equal space above it and before the separator.
        layoutParams.topMargin = ConverterHelper.getPxFromDp(context, 8f)
        val textView = MainViews.getTextView(context, layoutParams, R.id.tv_depart_name, 18f, R.color.colorAccentBlack, false, 0f, -1, -1, false, -1, "futurabook.ttf", false)

        return textView
    }

    private fun getDepartAddress(context: Context): TextView {
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.bottomMargin = ConverterHelper.getPxFromDp(context, 8)
        layoutParams.topMargin = ConverterHelper.getPxFromDp(context, 3)
        // The smaller size of 12 and the grey colour resource set the address apart from the name,
        // which uses size 18 and the black colour resource.
        val textView = MainViews.getTextView(context, layoutParams, R.id.tv_depart_address, 12f, R.color.colorAccentGrey, false, 0f, -1, -1, false, -1, "futurabook.ttf", false)

        return textView
    }
}
