/*
 * Maps an index to contentType of items[i]; an index outside items throws.
 */
package com.ixnorex.app.ui.modals

class BirdPickerContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
): (Int) -> Any?
{
    override fun invoke(i: Int): Any? = contentType(items[i])
}
