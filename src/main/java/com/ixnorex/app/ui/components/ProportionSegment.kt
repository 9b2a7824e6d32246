package com.ixnorex.app.ui.components

import androidx.compose.ui.graphics.Color

/** One labelled, coloured segment of a proportion */
data class ProportionSegment(
    val label: String,
    val value: Int,
    val color: Color
)
