/*
 * Builds views in code and returns them with id, layout params and styling set, ready to add to a
 * parent. Every text overload ends in the first getTextView, which takes a nullable String. The
 * resource-id, padding and listener variants first resolve or add their extra argument and then
 * adjust the view that call returns. The image factories add padding, weight or scale on top of
 * the base getImageView. The media factories set MediaImageView's ratio and corner clipping.
 */
package com.privilix.privilix.customView.appViews

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.privilix.privilix.customView.MediaImageView
import com.privilix.privilix.helpers.ConverterHelper
import com.privilix.privilix.helpers.Utils

/**
 * Basic text and image views the other view factories build on. A value of -1 leaves the matching
 * property (id, max lines, gravity, text, image, background) unset.
 */
object MainViews {

    /**
     * Font file names passed to Utils.getTypeface by the Circe shortcuts below.
     */
    private const val CIRCE_REGULAR = "circeregular.ttf"
    private const val CIRCE_LIGHT = "circelight.ttf"

    /**
     * textSize is in sp and lineSpacing in dp (negative values tighten the lines); a positive
     * maxLines ellipsizes the end of longer text.
     */
    @JvmStatic
    fun getTextView(context: Context, params: ViewGroup.LayoutParams, id: Int, textSize: Float, colorRes: Int,
                    isBold: Boolean, lineSpacing: Float, maxLines: Int, gravity: Int, allCaps: Boolean,
                    text: String?, font: String, clickable: Boolean): TextView {
        val textView = TextView(context)
        // Set even for -1, which equals View.NO_ID, so the view stays without an id.
        textView.id = id
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        textView.setTextColor(ContextCompat.getColor(context, colorRes))
        // isBold asks for the bold style of the loaded typeface, not a separate bold font file.
        textView.setTypeface(Utils.getTypeface(context, font), if (isBold) Typeface.BOLD else Typeface.NORMAL)
        // lineSpacing is multiplied by screen density to get px and added as extra spacing with
        // multiplier 1. For example, -2 on a density-3 screen removes 6 px between lines.
        textView.setLineSpacing(lineSpacing * context.resources.displayMetrics.density, 1f)
        // A maxLines of 0 or -1 leaves the line count unlimited, with no ellipsis.
        if (maxLines > 0) {
            textView.maxLines = maxLines
            textView.ellipsize = TextUtils.TruncateAt.END
        }
        if (gravity != -1) textView.gravity = gravity
        textView.isAllCaps = allCaps
        // Null leaves the view empty; the textRes overload relies on this when textRes is -1.
        if (text != null) textView.text = text
        textView.isClickable = clickable
        // Params are attached as given, so their type must suit the parent the view is added to.
        textView.layoutParams = params
        return textView
    }

    /**
     * Turns textRes into a string, with -1 becoming null so no text is set, then calls the String
     * version.
     */
    @JvmStatic
    fun getTextView(context: Context, params: ViewGroup.LayoutParams, id: Int, textSize: Float, colorRes: Int,
                    isBold: Boolean, lineSpacing: Float, maxLines: Int, gravity: Int, allCaps: Boolean,
                    textRes: Int, font: String, clickable: Boolean): TextView =
        getTextView(context, params, id, textSize, colorRes, isBold, lineSpacing, maxLines, gravity, allCaps,
            if (textRes != -1) context.getString(textRes) else null, font, clickable)

    /** paddingDp goes on all four sides. */
    @JvmStatic
    fun getTextView(context: Context, params: ViewGroup.LayoutParams, id: Int, textSize: Float, colorRes: Int,
                    isBold: Boolean, lineSpacing: Float, maxLines: Int, gravity: Int, allCaps: Boolean,
                    textRes: Int, font: String, clickable: Boolean, paddingDp: Int): TextView {
        val textView = getTextView(context, params, id, textSize, colorRes, isBold, lineSpacing, maxLines, gravity,
            allCaps, textRes, font, clickable)
        // Converted to px once and applied to all four sides.
        val padding = ConverterHelper.getPxFromDp(context, paddingDp)
        textView.setPadding(padding, padding, padding, padding)
        return textView
    }

    @JvmStatic
    fun getTextView(context: Context, params: ViewGroup.LayoutParams, id: Int, textSize: Float, colorRes: Int,
                    isBold: Boolean, lineSpacing: Float, maxLines: Int, gravity: Int, allCaps: Boolean,
                    textRes: Int, font: String, clickable: Boolean, listener: View.OnClickListener): TextView {
        val textView = getTextView(context, params, id, textSize, colorRes, isBold, lineSpacing, maxLines, gravity,
            allCaps, textRes, font, clickable)
        // Setting a click listener also makes the view clickable, whatever clickable was passed.
        textView.setOnClickListener(listener)
        return textView
    }

    @JvmStatic
    fun getTextView(context: Context, params: ViewGroup.LayoutParams, id: Int, textSize: Float, colorRes: Int,
                    isBold: Boolean, lineSpacing: Float, maxLines: Int, gravity: Int, allCaps: Boolean,
                    text: String?, font: String, clickable: Boolean, listener: View.OnClickListener): TextView {
        val textView = getTextView(context, params, id, textSize, colorRes, isBold, lineSpacing, maxLines, gravity,
            allCaps, text, font, clickable)
        // Same as the textRes listener variant, including the forced clickability.
        textView.setOnClickListener(listener)
        return textView
    }

    /**
     * Always uses the regular Circe font, and the view is not clickable.
     */
    @JvmStatic
    fun getCirceRegularTextView(context: Context, params: ViewGroup.LayoutParams, id: Int, textSize: Float,
                                colorRes: Int, isBold: Boolean, lineSpacing: Float, maxLines: Int, gravity: Int,
                                allCaps: Boolean, textRes: Int): TextView =
        getTextView(context, params, id, textSize, colorRes, isBold, lineSpacing, maxLines, gravity, allCaps,
            textRes, CIRCE_REGULAR, false)

    /** A single-line view (multiLine false) ellipsizes its end. */
    @JvmStatic
    fun getLightTextView(context: Context, params: ViewGroup.LayoutParams, id: Int, textSize: Float, colorRes: Int,
                         multiLine: Boolean): TextView =
        getTextView(context, params, id, textSize, colorRes, false, 0f, if (multiLine) -1 else 1, -1, false,
            null, CIRCE_LIGHT, false)

    @JvmStatic
    fun getImageView(context: Context, params: ViewGroup.LayoutParams, id: Int, imageRes: Int): ImageView {
        val imageView = ImageView(context)
        imageView.id = id
        // An imageRes of -1 leaves the view without a drawable.
        if (imageRes != -1) imageView.setImageResource(imageRes)
        imageView.layoutParams = params
        return imageView
    }

    /** paddingDp on all sides widens the touch area around a small icon. */
    @JvmStatic
    fun getImageView(context: Context, params: ViewGroup.LayoutParams, id: Int, imageRes: Int, paddingDp: Float): ImageView {
        val imageView = getImageView(context, params, id, imageRes)
        // Here paddingDp is a Float, unlike the Int padding of the text view overload.
        val padding = ConverterHelper.getPxFromDp(context, paddingDp)
        imageView.setPadding(padding, padding, padding, padding)
        return imageView
    }

    @JvmStatic
    fun getImageView(context: Context, params: ViewGroup.LayoutParams, id: Int, imageRes: Int,
                     paddingHorizontalDp: Int, paddingVerticalDp: Int): ImageView {
        val imageView = getImageView(context, params, id, imageRes)
        val horizontal = ConverterHelper.getPxFromDp(context, paddingHorizontalDp)
        val vertical = ConverterHelper.getPxFromDp(context, paddingVerticalDp)
        // Horizontal padding goes left and right, vertical padding top and bottom.
        imageView.setPadding(horizontal, vertical, horizontal, vertical)
        return imageView
    }

    /** weight and gravity go into the row's layout params; scaleX and scaleY scale the drawn image. */
    @JvmStatic
    fun getImageView(context: Context, params: LinearLayout.LayoutParams, id: Int, imageRes: Int, weight: Float,
                     gravity: Int, scaleX: Float, scaleY: Float): ImageView {
        // The caller's params are changed in place before being attached, so one params object
        // reused for several views gives them all the same weight and gravity.
        params.weight = weight
        params.gravity = gravity
        val imageView = getImageView(context, params, id, imageRes)
        // Scaling is about the view's pivot, its centre by default, and does not change the
        // measured size or the touch bounds.
        imageView.scaleX = scaleX
        imageView.scaleY = scaleY
        return imageView
    }

    /**
     * Image whose height follows its width (height = width / ratio). backgroundRes is the
     * placeholder shown until an image loads.
     */
    @JvmStatic
    fun getMediaImageView(context: Context, id: Int, params: ViewGroup.LayoutParams, backgroundRes: Int, ratio: Float): ImageView =
        getMediaImageView(context, id, 0, ratio, params, backgroundRes)

    /** cornerRadius is in px; 0 keeps square corners. */
    @JvmStatic
    fun getMediaImageView(context: Context, id: Int, cornerRadius: Int, ratio: Float, params: ViewGroup.LayoutParams,
                          backgroundRes: Int): ImageView {
        val imageView = MediaImageView(context)
        imageView.id = id
        // A ratio of 0 keeps normal measuring, and a radius of 0 below skips clipping.
        imageView.setRatio(ratio)
        imageView.setCornerRadius(cornerRadius.toFloat())
        if (backgroundRes != -1) imageView.setBackgroundResource(backgroundRes)
        // CENTER_CROP fills the fixed-ratio box and crops the overflow, so the image leaves no
        // gaps.
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.layoutParams = params
        return imageView
    }

    /** Image as wide as its params allow and as high as the loaded picture's aspect needs. */
    @JvmStatic
    fun getMediaImageViewHeight(context: Context, params: ViewGroup.LayoutParams): ImageView {
        val imageView = MediaImageView(context)
        // adjustViewBounds lets the height follow the drawable's aspect. No ratio is set, so
        // MediaImageView's height override stays off.
        imageView.adjustViewBounds = true
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.layoutParams = params
        return imageView
    }
}
