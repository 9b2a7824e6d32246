/*
 * Shows the app's avatar, name and tagline centred on a cream background, then calls onFinished
 * once after 1200 ms from a keyed effect.
 */
package com.ixnorex.app.ui.splash

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnorex.app.ui.components.BirdAvatar
import com.ixnorex.app.ui.theme.KicauColors
import kotlinx.coroutines.delay

/**
 * Showcase singkat: ikon dan nama aplikasi di atas krem, lalu onFinished dipanggil sekali.
 */
@Composable
fun SplashScreen(onFinished: () -> Unit) {
    // Keyed on Unit, the effect starts once when the splash enters composition, and recompositions
    // do not restart it. Leaving composition cancels the delay, so onFinished is then not called.
    LaunchedEffect(Unit) {
        delay(1200)
        onFinished()
    }
    // Arrangement.Center stacks the avatar, the spacers and both texts as one block in the middle
    // of the screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(KicauColors.cream),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        BirdAvatar(KicauColors.goldSoft, 120)
        Spacer(modifier = Modifier.height(20.dp))
        Text("Kicau Tracker", color = KicauColors.ink, fontSize = 28.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(6.dp))
        Text("Teman rawat burung kicau harian", color = KicauColors.inkSoft, fontSize = 14.sp)
    }
}
