/*
 * No-argument action that passes the bound bird's id to the molt increment callback.
 */
package com.ixnorex.app.ui.screens

import com.ixnorex.app.data.model.Bird

internal class MoltIncrementAction(private val onIncrementMolt: (Long) -> Unit, private val mb: Bird) :
    () -> Unit {
    override fun invoke() = onIncrementMolt(mb.id)
}
