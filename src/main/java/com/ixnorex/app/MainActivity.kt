package com.ixnorex.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.ixnorex.app.ads.AdMobManager
import com.ixnorex.app.data.db.AppDatabase
import com.ixnorex.app.data.repo.KicauRepository
import com.ixnorex.app.reminders.NotificationHelper
import com.ixnorex.app.ui.theme.KicauTrackTheme
import com.ixnorex.app.viewmodel.KicauViewModel

class MainActivity : ComponentActivity() {

    private val repository: KicauRepository by lazy {
        // Repository dibuat sekali per activity, saat pertama kali dipakai.
        val db = AppDatabase.get(applicationContext)
        KicauRepository(db)
    }

    private val viewModel: KicauViewModel by viewModels {
        // The factory runs only when no ViewModel is retained, so after a configuration change the
        // lazy repository of the new activity is never built.
        KicauViewModel.factory(application, repository)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen library requires this call before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        // daftarkan channel notifikasi lebih awal
        NotificationHelper.ensureChannel(applicationContext)
        // inisialisasi SDK AdMob
        AdMobManager.init(applicationContext)
        setContent {
            KicauTrackTheme {
                MainScreen(viewModel = viewModel)
            }
        }
    }
}
