/*
 * Three onboarding actions, where NONE means no follow-up action.
 */
package com.ixnorex.app.viewmodel

enum class OnboardingAction { NONE, OPEN_ADD_BIRD, OPEN_MASTERAN }
