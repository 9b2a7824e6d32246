/*
 * A stateless singleton, so callers use AchievementIcons.forAchievement(key) directly and no
 * instance needs to be created or kept.
 */
package com.ixnorex.app.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.MilitaryTech
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.WbSunny
import androidx.compose.ui.graphics.vector.ImageVector
import com.ixnorex.app.data.model.AchievementKey

/**
 * Maps each achievement to its filled icon.
 */
object AchievementIcons {

    /**
     * The when has no else branch, so it compiles only while every AchievementKey value has a
     * case; adding a key forces an icon choice here.
     */
    fun forAchievement(key: AchievementKey): ImageVector = when (key) {
        AchievementKey.STREAK7   -> Icons.Filled.LocalFireDepartment
        AchievementKey.JEMUR30   -> Icons.Filled.WbSunny
        AchievementKey.MABUNG    -> Icons.Filled.Shield
        AchievementKey.FULLDAY   -> Icons.Filled.EmojiEvents
        AchievementKey.HARI100   -> Icons.Filled.MilitaryTech
    }
}
