/*
 * Ignores its argument and always returns null, whatever item is given.
 */
package com.ixnorex.app.ui.modals

object BirdPickerNullKey: (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
