/*
 * Renders the header of the master-recordings list inside a lazy list item: a title row with a
 * sync pill, followed by a description paragraph. The caller owns the sync, download, duration and
 * image state, and the class holds those references. Tapping the pill hands all of that state to
 * syncAll. While isSyncing is true, the pill changes colour, swaps its sync icon for a spinner and
 * shows done/total counts. Whatever code updates those MutableStates therefore drives the visible
 * progress. Reading the values during composition makes Compose redraw the header when they
 * change.
 */
package com.ixnorex.app.ui.screens

import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnorex.app.ui.components.pressScale
import com.ixnorex.app.ui.theme.KicauColors

import kotlinx.coroutines.CoroutineScope

/**
 * Only isSyncing, syncDone and syncTotal are read here; the maps, scope and context are only
 * passed on to syncAll.
 */
internal class MasteranItemContent(
    private val isSyncing: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val syncTotal: MutableState<Int>,
    private val syncDone: MutableState<Int>,
    private val context: Context,
    private val downloadedUrls: SnapshotStateMap<String, Boolean>,
    private val downloadingUrls: SnapshotStateMap<String, Boolean>,
    private val durations: SnapshotStateMap<String, Long?>,
    private val speciesImages: SnapshotStateMap<String, String?>,
) {
    /**
     * This is an extension on LazyItemScope, so it can only be called inside a lazy list item
     * block; it emits the header row and then the description text.
     */
    @Composable
    fun LazyItemScope.Content() {
        // SpaceBetween pushes the title to the start and the sync pill to the end of the full
        // width.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp, bottom = 4.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "Masteran",
                color = KicauColors.ink,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Default
            )
            // Modifier order matters here. Clip comes before background so the fill takes the
            // rounded shape; 999.dp makes fully round ends at any pill height. Padding comes last,
            // so it sits inside the tappable, coloured area.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .background(if (isSyncing.value) KicauColors.line else KicauColors.deep)
                    .pressScale(
                        pressedScale = 0.94f,
                        onClick = {
                            syncAll(
                                scope, isSyncing, syncTotal, syncDone, context, downloadedUrls,
                                downloadingUrls, durations, speciesImages
                            )
                        }
                    )
                    .padding(horizontal = 12.dp, vertical = 8.dp)
            ) {
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    // The 13dp spinner stands in for the 14dp icon during sync, and both sit
                    // before the same 6dp gap.
                    if (isSyncing.value) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(13.dp),
                            color = KicauColors.inkSoft,
                            strokeWidth = 2.dp
                        )
                    } else {
                        Icon(
                            Icons.Filled.Sync,
                            null,
                            modifier = Modifier.size(14.dp),
                            tint = KicauColors.cream
                        )
                    }
                    Spacer(modifier = Modifier.width(6.dp))
                    // For example, with syncDone 3 and syncTotal 10 the label reads "Sync 3/10";
                    // when idle it shows the fixed label.
                    Text(
                        text = if (isSyncing.value) "Sync ${syncDone.value}/${syncTotal.value}" else "Sync Semua",
                        color = if (isSyncing.value) KicauColors.inkSoft else KicauColors.cream,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
        // This sits outside the Row, so it lies under the whole header, with 14dp padding below
        // it.
        Text(
            "Rekaman master kicauan per jenis burung. Ketuk untuk unduh — setelah tersimpan, bisa diputar tanpa internet. Atau pakai \"Sync Semua\" buat unduh semuanya sekaligus.",
            color = KicauColors.inkSoft,
            fontSize = 11.sp,
            modifier = Modifier.padding(bottom = 14.dp)
        )
    }
}
