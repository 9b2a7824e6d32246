// Stand-in for Google Mobile Ads (not served by any registry here): the SDK start-up callback.
package com.google.android.gms.ads.initialization

class InitializationStatus {
    override fun toString() = "stand-in (no ad adapters)"
}

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
