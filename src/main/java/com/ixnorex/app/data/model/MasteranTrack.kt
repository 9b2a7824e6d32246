/*
 * One playable entry: species group, display title and audio file address.
 */
package com.ixnorex.app.data.model

data class MasteranTrack(
    val species: String,
    val title: String,
    val url: String
)
