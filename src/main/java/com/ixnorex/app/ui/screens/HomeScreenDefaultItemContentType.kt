/*
 * Turns a per-item content-type function into a per-index one by reading items[index]; an
 * out-of-range index throws.
 */
package com.ixnorex.app.ui.screens

import com.ixnorex.app.data.model.AgendaTask

private class HomeScreenDefaultItemContentType(private val contentType: (AgendaTask?) -> Any?, private val items: List<AgendaTask?>) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
