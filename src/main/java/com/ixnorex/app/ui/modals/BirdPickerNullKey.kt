package com.ixnorex.app.ui.modals

/**
 * Always returns null, whatever item it receives.
 */
object BirdPickerNullKey: (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
