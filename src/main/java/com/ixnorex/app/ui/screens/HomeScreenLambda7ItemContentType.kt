/*
 * Adapts a per-item content-type function to an index lookup: items[index] is fetched, then passed
 * to contentType.
 */
package com.ixnorex.app.ui.screens

import com.ixnorex.app.data.model.AgendaTask

private class HomeScreenLambda7ItemContentType(private val contentType: (AgendaTask?) -> Any?, private val items: List<AgendaTask?>) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
