/*
 * Fills the whole view with a rounded rectangle whose color, alpha and corner radius come from the
 * ReactionsConfig passed in, at whatever size the layout gives it.
 */
package com.privilix.privilix.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

@SuppressLint("ViewConstructor")
class RoundedView(context: Context, private val config: ReactionsConfig) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = config.popupColor
        style = Paint.Style.FILL
        // Set after color, because assigning a color also replaces the paint's alpha with the
        // color's own alpha.
        alpha = config.popupAlphaValue
    }
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        rect.apply {
            left = 0f
            right = width.toFloat()
            top = 0f
            bottom = height.toFloat()
        }
        val cornerRadius = config.popupCornerRadius
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
    }
}
