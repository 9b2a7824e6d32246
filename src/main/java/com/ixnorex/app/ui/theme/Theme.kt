/*
 * Builds one light Material 3 colour scheme from KicauColors and applies it to the content through
 * KicauTrackTheme, which always uses this scheme.
 */
package com.ixnorex.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Skema terang saja, diambil dari KicauColors.
private val KicauColorScheme = lightColorScheme(
    primary = KicauColors.deep,
    onPrimary = KicauColors.cream,
    secondary = KicauColors.gold,
    onSecondary = KicauColors.ink,
    tertiary = KicauColors.coral,
    background = KicauColors.cream,
    onBackground = KicauColors.ink,
    surface = KicauColors.surface,
    onSurface = KicauColors.ink,
    surfaceVariant = KicauColors.surfaceAlt,
    onSurfaceVariant = KicauColors.inkSoft,
    outline = KicauColors.line,
    error = KicauColors.coral,
    onError = Color.White
)

@Composable
fun KicauTrackTheme(content: @Composable () -> Unit) {
    // Each MaterialTheme.colorScheme read inside content resolves here. For example, primary gives
    // KicauColors.deep and error gives KicauColors.coral.
    MaterialTheme(colorScheme = KicauColorScheme, content = content)
}
