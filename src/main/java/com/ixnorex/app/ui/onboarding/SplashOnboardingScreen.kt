/*
 * Shows a three-page swipeable onboarding and reports which action the user chose. PAGES holds
 * each page's icon, texts and OnboardingAction. SplashOnboardingScreen keeps a pager state, looks
 * up the current page from it, and lets that page drive the indicator dots and the button's label
 * and action. OnboardingPageContent lays out a single page's icon disc, title and description.
 */
package com.ixnorex.app.ui.onboarding

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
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
import com.ixnorex.app.ui.theme.KicauColors
import com.ixnorex.app.viewmodel.OnboardingAction

// Satu halaman per aksi: tambah burung, buka Masteran, atau langsung masuk (NONE).
internal val PAGES: List<OnboardingPage> = listOf(
    OnboardingPage(
        icon = Icons.Filled.Pets,
        title = "Catat Burung Kesayangan",
        description = "Simpan data tiap burung: jenis, foto, harga, catatan, sampai masa mabung.",
        primaryLabel = "Tambah Burung Pertama",
        action = OnboardingAction.OPEN_ADD_BIRD
    ),
    OnboardingPage(
        icon = Icons.Filled.MusicNote,
        title = "Latih dengan Masteran",
        description = "Unduh dan putar suara masteran per jenis burung, lengkap dengan hitungan ulang.",
        primaryLabel = "Buka Masteran",
        action = OnboardingAction.OPEN_MASTERAN
    ),
    OnboardingPage(
        icon = Icons.Filled.CalendarMonth,
        title = "Jadwal Rawat Harian",
        description = "Tandai tugas harian, pasang pengingat, dan pantau progres perawatan.",
        primaryLabel = "Mulai Sekarang",
        action = OnboardingAction.NONE
    )
)

@Composable
internal fun OnboardingPageContent(page: OnboardingPage) {
    // fillMaxSize with Arrangement.Center centres the icon, title and description as one block
    // within whatever height the pager gives the page.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // The 56dp icon in this 120dp disc leaves a 32dp goldSoft margin on each side: (120 - 56)
        // / 2.
        Box(
            modifier = Modifier
                .size(120.dp)
                .clip(CircleShape)
                .background(KicauColors.goldSoft),
            contentAlignment = Alignment.Center
        ) {
            // There is no content description, so screen readers read only the title and
            // description below.
            Icon(page.icon, contentDescription = null, modifier = Modifier.size(56.dp), tint = KicauColors.deep)
        }
        Spacer(modifier = Modifier.height(28.dp))
        // TextAlign.Center matters once a title wraps; the Column's alignment centres only the
        // text box, not its lines.
        Text(page.title, color = KicauColors.ink, fontSize = 22.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        Spacer(modifier = Modifier.height(10.dp))
        Text(page.description, color = KicauColors.inkSoft, fontSize = 14.sp, textAlign = TextAlign.Center)
    }
}

/**
 * Tombol utama menyelesaikan onboarding dengan aksi halaman yang sedang tampil.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SplashOnboardingScreen(onFinish: (OnboardingAction) -> Unit) {
    // The page count comes from PAGES.size, so every currentPage is a valid index into PAGES.
    val pagerState = rememberPagerState { PAGES.size }
    // Reading currentPage here makes the screen recompose when it changes, which updates the
    // button label and the action it sends.
    val page = PAGES[pagerState.currentPage]
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(KicauColors.cream)
            .padding(vertical = 24.dp)
    ) {
        // weight(1f) gives the pager all the height left after the dots and the button, which
        // keeps the button at the bottom.
        HorizontalPager(state = pagerState, modifier = Modifier.weight(1f)) { index ->
            SplashOnboardingPagerPage(index)
        }
        // Titik penanda halaman.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            horizontalArrangement = Arrangement.Center
        ) {
            // There is one dot per page; the current one is 10dp in deep, the others 8dp in the
            // line colour, each with 4dp spacing on both sides.
            PAGES.indices.forEach { i ->
                Box(
                    modifier = Modifier
                        .padding(horizontal = 4.dp)
                        .size(if (i == pagerState.currentPage) 10.dp else 8.dp)
                        .clip(CircleShape)
                        .background(if (i == pagerState.currentPage) KicauColors.deep else KicauColors.line)
                )
            }
        }
        // This is the only call to onFinish on this screen: pressing on the first page sends
        // OPEN_ADD_BIRD, on the second OPEN_MASTERAN, and on the third NONE.
        Button(
            onClick = { onFinish(page.action) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .height(52.dp),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = KicauColors.deep, contentColor = KicauColors.cream)
        ) {
            // The label changes with the page, for example "Mulai Sekarang" on the last one.
            Text(page.primaryLabel, fontWeight = FontWeight.Bold)
        }
    }
}
