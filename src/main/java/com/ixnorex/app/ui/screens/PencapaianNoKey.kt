/*
 * Key function that gives every item a null key.
 */
package com.ixnorex.app.ui.screens

internal object PencapaianNoKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
