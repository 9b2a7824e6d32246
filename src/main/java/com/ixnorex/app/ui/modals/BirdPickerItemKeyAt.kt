/*
 * Looks up items[i] and passes it to key; an index outside items throws.
 */
package com.ixnorex.app.ui.modals

class BirdPickerItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
    ): (Int) -> Any?
{
    override fun invoke(i: Int): Any? = key(items[i])
}
