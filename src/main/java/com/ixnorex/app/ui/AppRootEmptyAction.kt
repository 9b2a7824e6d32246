package com.ixnorex.app.ui

/**
 * A no-argument function that does nothing and returns Unit when invoked.
 */
private object AppRootEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
