package com.ixnorex.app.data

import android.content.Context
import android.media.MediaMetadataRetriever
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Baca durasi asli file audio masteran (via MediaMetadataRetriever).
 */
object MasteranDuration {

    /** Durasi (ms) suatu sumber audio, atau null bila tidak terbaca. */
    suspend fun getMillis(context: Context, url: String): Long? =
        withContext(Dispatchers.IO) {
            val mmr = MediaMetadataRetriever()
            try {
                if (MasteranStorage.isDownloaded(context, url)) {
                    // Lokal → pakai path file supaya tidak buang kuota.
                    mmr.setDataSource(MasteranStorage.localFile(context, url).absolutePath)
                } else {
                    // Streaming → biarkan retriever fetch sendiri URL-nya.
                    mmr.setDataSource(url, emptyMap())
                }
                // The duration is reported as a millisecond string; a missing or non-numeric value
                // gives null.
                mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    ?.toLongOrNull()
            } catch (_: Exception) {
                // Any data-source or extraction failure, local or streamed, is reported as null
                // instead of thrown.
                null
            } finally {
                // release bisa melempar; errornya diabaikan.
                runCatching { mmr.release() }
            }
        }

    /** Format ms → "m:ss". Null/0 → "—". */
    fun format(millis: Long?): String {
        // Example: 125000 ms is 125 s, shown as "2:05". A positive value under 1000 ms shows
        // "0:00".
        if (millis == null || millis <= 0L) return "—"
        val totalSec = millis / 1000
        val m = totalSec / 60
        val s = totalSec % 60
        return "%d:%02d".format(m, s)
    }
}
