/*
 * Content type function that ignores its argument and always returns null.
 */
package com.ixnorex.app.ui.screens

object NullContentType : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
