/*
 * Draws one cell of a lazy grid of achievements and styles it by whether the bird has unlocked
 * that achievement. The instance holds the achievement list and the bird. Each call to invoke
 * takes a grid index, looks up that achievement and checks it against the bird's unlocked set. It
 * then emits a rounded column holding a circular badge, a title and a description.
 */
package com.ixnorex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnorex.app.data.model.AchievementKey
import com.ixnorex.app.data.model.Bird
import com.ixnorex.app.ui.components.AchievementIcons
import com.ixnorex.app.ui.theme.KicauColors

// Grid cell showing one achievement, highlighted when the bird has unlocked it.
class AchievementItemContent(
    private val achievements: List<AchievementKey>,
    private val bird: Bird
) {
    /**
     * The operator form lets a grid item lambda call the instance like a function. The index must
     * lie in 0 until achievements.size, or the list lookup throws IndexOutOfBoundsException.
     */
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val achievement = achievements[index]
        // This one flag picks the background, border, badge color, icon and icon tint below.
        // Matching uses AchievementKey equality.
        val unlocked = bird.unlockedAchievements.contains(achievement)

        // The clip and the border share the same 16.dp rounded shape, so the outline follows the
        // clipped background. The padding comes after both, so the content sits inside the border.
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .background(if (unlocked) KicauColors.unlockedAchievementBg else KicauColors.lockedAchievementBg)
                .border(
                    1.dp,
                    if (unlocked) KicauColors.gold else KicauColors.line,
                    RoundedCornerShape(16.dp)
                )
                .padding(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The badge is a fixed 42.dp circle. Its fill is gold when unlocked and a neutral
            // locked color otherwise.
            Box(
                modifier = Modifier
                    .size(42.dp)
                    .clip(CircleShape)
                    .background(if (unlocked) KicauColors.gold else KicauColors.lockedIconBg),
                contentAlignment = Alignment.Center
            ) {
                // An unlocked cell shows its own achievement icon at 20.dp. A locked cell shows a
                // generic 16.dp lock, so locked entries do not reveal their icon.
                if (unlocked) {
                    Icon(
                        AchievementIcons.forAchievement(achievement),
                        null,
                        modifier = Modifier.size(20.dp),
                        tint = KicauColors.deep
                    )
                } else {
                    Icon(Icons.Default.Lock, null, modifier = Modifier.size(16.dp), tint = KicauColors.inkSoft)
                }
            }
            Spacer(Modifier.height(6.dp))
            // The title and description are both centered so that wrapped lines stay aligned under
            // the badge.
            Text(
                achievement.title,
                color = KicauColors.ink,
                fontSize = 11.5.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Text(
                achievement.desc,
                color = KicauColors.inkSoft,
                fontSize = 9.5.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
