/*
 * Works as a () -> Unit click handler. It selects species sp and calls stopPlayback first only
 * when the selection changes.
 */
package com.ixnorex.app.ui.screens

import android.media.MediaPlayer

import androidx.compose.runtime.MutableState

internal class MasteranSpeciesClick(
    private val sp: String,
    private val selectedSpecies: MutableState<String>,
    private val mediaPlayer: MediaPlayer,
    private val isPlaying: MutableState<Boolean>,
    private val isBuffering: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Tapping the species that is already selected skips stopPlayback.
        if (selectedSpecies.value != sp) stopPlayback(mediaPlayer, isPlaying, isBuffering)
        selectedSpecies.value = sp
    }
}
