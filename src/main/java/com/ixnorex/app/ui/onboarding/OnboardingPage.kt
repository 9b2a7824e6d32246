/*
 * Holds what one onboarding screen shows (icon, title, description, primary button label) paired
 * with its OnboardingAction.
 */
package com.ixnorex.app.ui.onboarding

import androidx.compose.ui.graphics.vector.ImageVector
import com.ixnorex.app.viewmodel.OnboardingAction

internal data class OnboardingPage(
    val icon: ImageVector,
    val title: String,
    val description: String,
    val primaryLabel: String,
    val action: OnboardingAction
)
