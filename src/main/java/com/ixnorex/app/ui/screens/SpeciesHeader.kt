/*
 * Draws a species name as a small, bold, letter-spaced uppercase label in the theme's gold color,
 * with the same 20 dp side inset as the filter row.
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

internal class SpeciesHeader(private val species: String) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Text(
            species.uppercase(),
            Modifier.padding(start = 20.dp, end = 20.dp, top = 10.dp, bottom = 6.dp),
            color = KicauColors.gold,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.sp
        )
    }
}
