/*
 * No-argument click action that passes the wrapped bird's id to the selection callback.
 */
package com.ixnorex.app.ui.screens

import com.ixnorex.app.viewmodel.BirdUi

internal class BirdSelectAction(
    private val onSelectBird: (Long) -> Unit,
    private val ui: BirdUi
) : () -> Unit {
    override fun invoke() = onSelectBird(ui.bird.id)
}
