/*
 * Adapts a per-item key function to an index lookup by reading items[index] first.
 */
package com.ixnorex.app.ui.screens

import com.ixnorex.app.data.model.AgendaTask

private class HomeScreenLambda7ItemKey(private val key: (AgendaTask?) -> Any?, private val items: List<AgendaTask?>) : (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}
