/*
 * Content-type lambda that returns null for every item, whatever the item is.
 */
package com.ixnorex.app.ui.screens

private object JadwalNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
