/*
 * Starts the app's single activity and drives its first-run flow in Compose: a splash showcase,
 * then onboarding until its completed flag is stored, then the main UI. The activity lazily builds
 * the repository from the database and hands it to the view model factory. MainScreen gets that
 * view model and passes picked export and import URIs to it, together with the content resolver.
 * The onboarding choice is kept as a pending action for AppRoot, which clears it through its
 * consumed callback.
 */
package com.ixnorex.app

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.ixnorex.app.ads.AdMobManager
import com.ixnorex.app.data.OnboardingPrefs
import com.ixnorex.app.data.db.AppDatabase
import com.ixnorex.app.data.repo.ExportImport
import com.ixnorex.app.data.repo.KicauRepository
import com.ixnorex.app.reminders.NotificationHelper
import com.ixnorex.app.ui.AppRoot
import com.ixnorex.app.ui.onboarding.SplashOnboardingScreen
import com.ixnorex.app.ui.splash.SplashScreen
import com.ixnorex.app.ui.theme.KicauTrackTheme
import com.ixnorex.app.viewmodel.KicauViewModel
import com.ixnorex.app.viewmodel.OnboardingAction

class MainActivity : ComponentActivity() {

    private val repository: KicauRepository by lazy {
        // Repository dibuat sekali per activity, saat pertama kali dipakai.
        val db = AppDatabase.get(applicationContext)
        KicauRepository(db)
    }

    /**
     * This factory runs only when no view model exists yet for the activity, so the lazy
     * repository is first built here.
     */
    private val viewModel: KicauViewModel by viewModels {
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
                MainScreen(model = viewModel)
            }
        }
    }
}

@Composable
fun MainScreen(model: KicauViewModel) {
    val context: Context = LocalContext.current
    val activity = context as? Activity
    var showSplash by remember { mutableStateOf(true) }
    if (showSplash) {
        // Showcase dulu sebelum masuk slide onboarding.
        SplashScreen { showSplash = false }
        // The early return skips everything below, so the state remembered further down only
        // starts once the splash finishes.
        return
    }
    // Read from preferences only on the first composition of this point; later changes come from
    // the callback below.
    var showOnboarding by remember { mutableStateOf(!OnboardingPrefs.isCompleted(context)) }
    var pendingAction by remember { mutableStateOf(OnboardingAction.NONE) }
    if (showOnboarding) {
        // The flag is stored before hiding onboarding, so later launches skip it; the ad is
        // skipped when the context is not an Activity.
        SplashOnboardingScreen { action ->
            OnboardingPrefs.setCompleted(context)
            pendingAction = action
            showOnboarding = false
            // Iklan buka aplikasi: hanya setelah user klik masuk.
            activity?.let(AdMobManager::showOnFirstOpen)
        }
        return
    }
    val exportLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.CreateDocument("application/json")
    ) { uri ->
        uri?.let { model.exportData(context.contentResolver, it) }
    }
    val importLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocument()
    ) { uri ->
        uri?.let { model.importData(context.contentResolver, it) }
    }
    val notificationPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) {}
    // With the Unit key this runs once, when the main UI first composes, and asks only on Android
    // 13 and above.
    LaunchedEffect(Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }
    val launchExport = { exportLauncher.launch(ExportImport.suggestedFileName()) }
    val onExport = {
        activity?.let { AdMobManager.showBeforeExport(it, launchExport) } ?: launchExport()
    }
    val onImport = { importLauncher.launch(arrayOf("application/json")) }
    AppRoot(
        viewModel = model,
        onExportClick = onExport,
        onImportClick = onImport,
        initialAction = pendingAction,
        onInitialActionConsumed = { pendingAction = OnboardingAction.NONE }
    )
}
