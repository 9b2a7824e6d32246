/*
 * Halves an Int by truncating division: 7 gives 3, and -7 gives -3.
 */
package com.ixnorex.app.ui

private object HalveIntFirst : (Int) -> Int {
    override fun invoke(px: Int): Int = px / 2
}
