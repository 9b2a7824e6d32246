/*
 * Renders a profile screen from a list of BirdUi items, a daily completion percentage and an
 * optional last-export timestamp, and passes export and import taps to caller-supplied callbacks.
 * ProfilScreen derives three stat values and lays them out in a fixed three-column grid of
 * ProfilStat cells. Below that it shows a bordered backup card with two equal-width buttons whose
 * labels come from the RowScope helpers. Apart from one remembered time string, the screen keeps
 * no state, so every value shown is recomputed from its parameters on recomposition.
 */
package com.ixnorex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.InsertDriveFile
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnorex.app.ui.theme.KicauColors
import com.ixnorex.app.viewmodel.BirdUi

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun ProfilScreen(
    birdsUi: List<BirdUi>,
    progressPct: Int,
    lastExportAtMillis: Long?,
    onExportClick: () -> Unit,
    onImportClick: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(20.dp)) {
        Text(
            "Profil",
            color = KicauColors.ink,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Default,
            modifier = Modifier.padding(bottom = 16.dp),
        )

        // The best streak is the largest streak among all birds; maxOfOrNull yields null for an
        // empty list, so the fallback gives 0. For example, streaks 3, 7 and 2 give 7, and no
        // birds give 0.
        val bestStreak = birdsUi.maxOfOrNull { it.bird.streak } ?: 0
        // The grid has a fixed 92dp height, and with three fixed columns and exactly three items
        // the stats fill a single row.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.height(92.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Each entry pairs a label with its value, and the destructuring lambda splits the
            // pair into ProfilStat's arguments. progressPct is shown as given with a percent sign
            // appended, so 40 becomes "40%".
            items(
                listOf(
                    "Burung" to birdsUi.size.toString(),
                    "Selesai hari ini" to "$progressPct%",
                    "Streak terbaik" to bestStreak.toString(),
                ),
            ) { (label, value) -> ProfilStat(label, value) }
        }

        Text(
            "Anggota sejak Januari 2026",
            color = KicauColors.inkSoft,
            fontSize = 12.sp,
            modifier = Modifier.padding(top = 16.dp, bottom = 12.dp),
        )

        // The card is clipped and bordered with the same 16dp rounded shape, and the padding comes
        // after the border so the content sits inside it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .border(1.dp, KicauColors.line, RoundedCornerShape(16.dp))
                .padding(16.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.Filled.InsertDriveFile,
                    contentDescription = null,
                    tint = KicauColors.ink,
                    modifier = Modifier.height(15.dp),
                )
                // Padding on an empty Spacer gives 2dp on each side, so the gap between the icon
                // and the title is 4dp wide.
                Spacer(Modifier.padding(2.dp))
                Text("Cadangkan Data", color = KicauColors.ink, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
            Text(
                "Termasuk semua burung, foto avatar, riwayat & catatan, galeri, dan agenda.",
                color = KicauColors.inkSoft,
                fontSize = 11.sp,
                modifier = Modifier.padding(top = 4.dp, bottom = 14.dp),
            )

            // The buttons share the row's width after the 8dp spacing.
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // weight(1f) on both buttons splits the remaining width equally.
                Button(
                    onClick = onExportClick,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = KicauColors.deep,
                        contentColor = KicauColors.cream,
                    ),
                ) { ExportButtonLabel() }

                OutlinedButton(
                    onClick = onImportClick,
                    modifier = Modifier.weight(1f),
                ) { ImportButtonLabel() }
            }

            // The timestamp line appears only once lastExportAtMillis is non-null.
            if (lastExportAtMillis != null) {
                // Keyed on the millis value, the string is re-formatted only when the timestamp
                // changes. The HH:mm pattern shows a 24-hour time in the default time zone with no
                // date, e.g. an export at 14:05 reads "14:05".
                val text = remember(lastExportAtMillis) {
                    SimpleDateFormat("HH:mm", Locale("id", "ID")).format(Date(lastExportAtMillis))
                }
                Text(
                    "Terakhir diekspor: $text",
                    color = KicauColors.inkSoft,
                    fontSize = 10.sp,
                    modifier = Modifier.padding(top = 10.dp),
                )
            }
        }
    }
}

/** One stat cell of the grid: the value large, the label below it. */
@Composable
private fun ProfilStat(label: String, value: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(Color.White)
            .border(1.dp, KicauColors.line, RoundedCornerShape(14.dp))
            .padding(horizontal = 10.dp, vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(value, color = KicauColors.ink, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        // maxLines = 1 keeps a long label on one line inside the narrow grid cell.
        Text(label, color = KicauColors.inkSoft, fontSize = 10.sp, maxLines = 1)
    }
}

/**
 * The label helpers are RowScope extensions because a button's content lambda runs in RowScope.
 */
@Composable
private fun RowScope.ExportButtonLabel() {
    // No colour is set here, so the text takes the filled button's contentColor, cream.
    Text("Ekspor Data", fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
}

@Composable
private fun RowScope.ImportButtonLabel() {
    // Ink is set explicitly rather than taking the outlined button's default content colour.
    Text("Impor Data", color = KicauColors.ink, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
}
