/*
 * Stops and then releases a MediaPlayer when a DisposableEffect leaves composition.
 */
package com.ixnorex.app.ui.screens

import android.media.MediaPlayer

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

internal class MasteranPlayerDisposable(
    private val scope: DisposableEffectScope,
    private val mediaPlayer: MediaPlayer,
) : DisposableEffectResult {
    override fun dispose() {
        // Failures from stop are swallowed so that release still runs.
        runCatching { mediaPlayer.stop() }
        mediaPlayer.release()
    }
}
