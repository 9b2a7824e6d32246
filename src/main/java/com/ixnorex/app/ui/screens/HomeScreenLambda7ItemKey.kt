package com.ixnorex.app.ui.screens

import com.ixnorex.app.data.model.AgendaTask

/**
 * Looks up the task at the index, then applies the key function.
 */
private class HomeScreenLambda7ItemKey(private val key: Function1<AgendaTask?, Any?>, private val items: List<AgendaTask?>) : Function1<Int, Any?> {
    override fun invoke(index: Int) = key(items[index])
}
