package com.privilix.privilix.ui.widgets

import android.graphics.Color

/**
 * Look of the reaction popup drawn by RoundedView, and the reactions it offers (the service's
 * Service.reactions).
 */
class ReactionsConfig(
    val reactions: List<String>,
    val popupColor: Int = Color.WHITE,
    val popupAlphaValue: Int = 240,
    val popupCornerRadius: Float = 60f
)
