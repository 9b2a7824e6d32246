/*
 * Binds one bird so that a no-argument click calls onToggle with that bird's id.
 */
package com.ixnorex.app.ui.modals

import com.ixnorex.app.data.model.Bird

internal class BirdToggleClick(
    private val onToggle: (Long) -> Unit,
    private val bird: Bird,
) : () -> Unit {
    override fun invoke() = onToggle(bird.id)
}
