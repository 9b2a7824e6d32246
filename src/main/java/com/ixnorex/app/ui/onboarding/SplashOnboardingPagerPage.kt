/*
 * Renders one pager page by looking up PAGES at the pager's page index and drawing that entry.
 */
package com.ixnorex.app.ui.onboarding

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable

@Composable
internal fun PagerScope.SplashOnboardingPagerPage(
    page: Int
) {
    OnboardingPageContent(PAGES[page])
}
