// Stand-in for Google Mobile Ads (not served by any registry here): the error types AdMobManager reads.
package com.google.android.gms.ads

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)
