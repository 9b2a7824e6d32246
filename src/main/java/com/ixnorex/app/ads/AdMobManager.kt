/*
 * Shows AdMob interstitial ads from one process-wide singleton that keeps at most one loaded ad
 * and starts a new load after each show attempt. The init method starts the SDK once, and its
 * completion listener triggers the first load. After that, loadAd, scheduleRetry and the load
 * callbacks share the interstitialAd, isLoading and retryAttempts state. The public entry points
 * do one of three things: count visits in shared preferences and show on every third one, show
 * directly, or show before an export and then run the caller's continuation. When no ad is ready,
 * the requesting activity is remembered weakly so the next successful load can show to it.
 */
package com.ixnorex.app.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.ixnorex.app.R
import java.lang.ref.WeakReference

/**
 * Wrapper AdMob sederhana berbasis Interstitial Ad.
 *
 * Logika tampil:
 *  - Setiap akses ke-[TRIGGER_EVERY] menu Masteran atau detail burung.
 *  - Saat [showOnFirstOpen] dipanggil.
 *  - Sebelum ekspor melalui [showBeforeExport].
 *
 * Load ulang setelah gagal dijadwalkan lewat [mainHandler].
 *
 * Sengaja defensif: jika AdMob SDK gagal inisialisasi,
 * wrapper tidak melempar error apapun.
 */
object AdMobManager {

    private const val TAG = "AdMobManager"
    private const val PREFS_NAME = "kicau_ad_counters"
    private const val KEY_MASTERAN_COUNT = "masteran_access_count"
    private const val KEY_BIRD_DETAIL_COUNT = "bird_detail_access_count"
    /**
     * With a value of 3, the track methods show on counts 3, 6, 9 and so on, because they test
     * count % TRIGGER_EVERY == 0.
     */
    private const val TRIGGER_EVERY = 3
    /**
     * Caps scheduled reloads. The counter resets only in onAdLoaded, so after five retries without
     * a success, further failures no longer schedule anything.
     */
    private const val MAX_AUTO_RETRY = 5
    private const val RETRY_DELAY_MS = 4_000L

    /**
     * Bound to the main looper, so delayed reloads run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private var interstitialAd: InterstitialAd? = null
    /**
     * Keeps at most one load request in flight. It is cleared in both load callbacks and when the
     * load call itself throws.
     */
    private var isLoading = false
    private var isSdkInitialized = false
    /**
     * Set before initialize is called, so later init calls return early even if the first one
     * threw. isSdkInitialized turns true only inside the completion listener.
     */
    private var initStarted = false
    // Activity yang ingin menampilkan iklan saat load selesai.
    private var pendingShowActivity: WeakReference<Activity>? = null
    private var retryAttempts = 0

    /** Inisialisasi SDK + preload interstitial. Aman dipanggil berulang. */
    fun init(context: Context) {
        if (initStarted) return
        initStarted = true
        // The listener and later loads keep the application context, not the caller's activity.
        val appContext = context.applicationContext
        runCatching {
            MobileAds.initialize(appContext) { status ->
                Log.d(TAG, "AdMob SDK siap: $status")
                isSdkInitialized = true
                loadAd(appContext)
            }
        }.onFailure { error ->
            Log.d(TAG, "MobileAds.initialize gagal: ${error.message}")
        }
    }

    private fun loadAd(context: Context) {
        // Returns early if the SDK is not ready, a load is running, or an ad is already cached.
        // This makes the repeated calls from the show and dismiss paths collapse into one request.
        if (!isSdkInitialized || isLoading || interstitialAd != null) return
        isLoading = true
        val adUnitId = context.getString(R.string.admob_interstitial_ad_unit_id)
        runCatching {
            InterstitialAd.load(
                context,
                adUnitId,
                AdRequest.Builder().build(),
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: InterstitialAd) {
                        Log.d(TAG, "Interstitial berhasil di-load")
                        interstitialAd = ad
                        isLoading = false
                        retryAttempts = 0
                        // A waiting activity is consumed once: the field is cleared first, and the
                        // show is skipped if that activity is finishing or destroyed.
                        pendingShowActivity?.get()?.let { pendingActivity ->
                            pendingShowActivity = null
                            if (!pendingActivity.isFinishing && !pendingActivity.isDestroyed) {
                                showIfReady(pendingActivity)
                            }
                        }
                    }

                    override fun onAdFailedToLoad(error: LoadAdError) {
                        Log.d(TAG, "Gagal load interstitial: ${error.message} (code=${error.code})")
                        interstitialAd = null
                        isLoading = false
                        // A failed load frees the loading guard and hands over to the bounded
                        // retry path.
                        scheduleRetry(context)
                    }
                },
            )
        }.onFailure {
            isLoading = false
            // A synchronous exception from the load call takes the same retry path as a callback
            // failure.
            scheduleRetry(context)
        }
    }

    private fun scheduleRetry(context: Context) {
        if (retryAttempts >= MAX_AUTO_RETRY) return
        retryAttempts += 1
        // Each retry waits the same 4 seconds, and the delay does not grow between attempts.
        mainHandler.postDelayed({
            loadAd(context.applicationContext)
        }, RETRY_DELAY_MS)
    }

    private fun showIfReady(activity: Activity) {
        val ad = interstitialAd
        // With nothing cached, the activity is stored so that onAdLoaded can show to it once a
        // load succeeds.
        if (ad == null) {
            // Coba ulang muat jika belum siap.
            pendingShowActivity = WeakReference(activity)
            loadAd(activity.applicationContext)
            return
        }
        // Both outcomes clear the cached ad and start a fresh load, so a later trigger can find an
        // ad ready.
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                interstitialAd = null
                loadAd(activity.applicationContext)
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                Log.d(TAG, "Gagal tampil interstitial: ${error.message}")
                interstitialAd = null
                loadAd(activity.applicationContext)
            }
        }
        // Cleared before show, so a second trigger during display cannot reuse the same ad object.
        interstitialAd = null
        // A throwing show is swallowed. No callback runs in that case, so no reload is started
        // here.
        runCatching { ad.show(activity) }
    }

    /** Menghitung akses menu Masteran; iklan tampil setiap akses ke-[TRIGGER_EVERY]. */
    fun trackMasteranAccess(activity: Activity) {
        val count = incrementCounter(activity, KEY_MASTERAN_COUNT)
        // For example, count 4 gives 4 % 3 = 1, so no show happens; count 6 gives 0, so it shows.
        if (count % TRIGGER_EVERY == 0) showIfReady(activity)
    }

    /** Menghitung akses detail burung; iklan tampil setiap akses ke-[TRIGGER_EVERY]. */
    fun trackBirdDetailAccess(activity: Activity) {
        val count = incrementCounter(activity, KEY_BIRD_DETAIL_COUNT)
        // Uses its own preference key, so bird detail visits are counted separately from Masteran
        // visits.
        if (count % TRIGGER_EVERY == 0) showIfReady(activity)
    }

    /** Dipakai untuk memicu iklan saat aplikasi pertama terbuka. */
    fun showOnFirstOpen(activity: Activity) = showIfReady(activity)

    /**
     * Menampilkan iklan interstitial tepat sebelum proses ekspor data.
     * Bila iklan belum siap, aksi ekspor tetap dilanjutkan.
     * @param onProceed dipanggil baik setelah iklan ditutup maupun bila iklan tak tersedia.
     */
    fun showBeforeExport(activity: Activity, onProceed: () -> Unit) {
        val ad = interstitialAd
        if (ad == null) {
            Log.d(TAG, "showBeforeExport: iklan belum siap, lanjut ekspor tanpa iklan kali ini")
            // The export continues immediately. Because the activity is still recorded, a load
            // that succeeds later can show the ad to it.
            pendingShowActivity = WeakReference(activity)
            loadAd(activity.applicationContext)
            onProceed()
            return
        }
        // This flag limits onProceed to a single call across the dismiss, show-failure and
        // thrown-exception paths.
        var proceeded = false
        fun proceedOnce() {
            if (!proceeded) {
                proceeded = true
                onProceed()
            }
        }
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                interstitialAd = null
                loadAd(activity.applicationContext)
                proceedOnce()
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                Log.d(TAG, "Gagal tampil interstitial (ekspor): ${error.message}")
                interstitialAd = null
                loadAd(activity.applicationContext)
                proceedOnce()
            }
        }
        interstitialAd = null
        // If show throws, neither callback fires, so the continuation is run here instead.
        runCatching { ad.show(activity) }
            .onFailure { proceedOnce() }
    }

    private fun incrementCounter(activity: Activity, key: String): Int {
        val prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // A missing key reads as 0, so the first access returns 1. apply writes in the background,
        // while the returned value comes from memory.
        val next = prefs.getInt(key, 0) + 1
        prefs.edit().putInt(key, next).apply()
        return next
    }
}
