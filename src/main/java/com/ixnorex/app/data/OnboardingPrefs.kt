/*
 * Stores one onboarding-completed flag in private SharedPreferences; isCompleted reads false until
 * setCompleted writes true, and no method here clears it again.
 */
package com.ixnorex.app.data

import android.content.Context

object OnboardingPrefs {
    private const val PREFS_NAME = "kicau_onboarding"
    private const val KEY_COMPLETED = "completed"

    fun isCompleted(context: Context): Boolean {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_COMPLETED, false)
    }

    fun setCompleted(context: Context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_COMPLETED, true)
            .apply()
    }
}
