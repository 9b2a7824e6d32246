/*
 * Toast text, where isCelebration defaults to false for plain messages.
 */
package com.ixnorex.app.viewmodel

data class ToastMessage(val text: String, val isCelebration: Boolean = false)
