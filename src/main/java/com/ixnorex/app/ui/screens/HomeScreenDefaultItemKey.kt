/*
 * Turns a per-item key function into a per-index one; an index outside items throws.
 */
package com.ixnorex.app.ui.screens

import com.ixnorex.app.data.model.AgendaTask

private class HomeScreenDefaultItemKey(private val key: (AgendaTask?) -> Any?, private val items: List<AgendaTask?>) : (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}
