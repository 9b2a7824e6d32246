/*
 * Renders a frequency string as a small, bold, uppercase section header inside a lazy list.
 * FrequencyHeaderContent builds the label and invokes it with its own LazyItemScope.
 */
package com.ixnorex.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnorex.app.ui.theme.KicauColors
import java.util.Locale

private class JadwalFrequencyLabel(
    private val frequency: String
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Text(
            text = frequency.uppercase(Locale.ROOT),
            color = KicauColors.inkSoft,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.sp,
            modifier = Modifier.padding(top = 4.dp, bottom = 8.dp)
        )
    }
}

@Composable
internal fun LazyItemScope.FrequencyHeaderContent(frequency: String) = JadwalFrequencyLabel(frequency).invoke(this)
