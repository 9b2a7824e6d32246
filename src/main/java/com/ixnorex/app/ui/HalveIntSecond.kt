/*
 * Halves its Int argument, truncating toward zero: 5 gives 2, and -5 gives -2.
 */
package com.ixnorex.app.ui

private object HalveIntSecond : (Int) -> Int {
    override fun invoke(py: Int): Int = py / 2
}
