package com.ixnorex.app.data

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Ambil foto spesies dari Wikipedia (Indonesia lebih dulu, fallback English),
 * lalu simpan OFFLINE via [SpeciesImageStorage].
 */
object BirdSpeciesImage {

    /**
     * Return path file LOKAL (offline-ready). Bila belum tersimpan, fetch thumbnail
     * Wikipedia lalu download ke internal storage. Null bila foto tak ditemukan.
     */
    suspend fun getOfflinePath(context: Context, species: String): String? {
        // Sudah tersimpan → langsung pakai, tanpa jaringan.
        if (SpeciesImageStorage.isDownloaded(context, species)) {
            return SpeciesImageStorage.localFile(context, species).absolutePath
        }
        // With no thumbnail on either wiki, nothing is downloaded and null is returned.
        val url = fetchThumbnailUrl(species) ?: return null
        return SpeciesImageStorage.downloadFromUrl(context, species, url)
    }

    /** Cari URL thumbnail Wikipedia (idwiki → enwiki). Null bila tidak ada. */
    private suspend fun fetchThumbnailUrl(species: String): String? {
        // The English wiki is queried only when the Indonesian one gives null: any error, a
        // non-200 reply, or no usable thumbnail.
        return fetchFrom("id.wikipedia.org", species)
            ?: fetchFrom("en.wikipedia.org", species)
    }

    /** Return thumbnail URL dari Wikipedia REST summary. Null bila gagal. */
    private suspend fun fetchFrom(host: String, species: String): String? =
        withContext(Dispatchers.IO) {
            // Network, timeout and JSON parse errors all become null, so one failing host never
            // stops the fallback.
            runCatching {
                // Form encoding turns a space into "+", which a path keeps as a plus sign, so
                // spaces become "%20" for multi-word titles such as "Murai Batu".
                val q = URLEncoder.encode(species, "UTF-8").replace("+", "%20")
                val url = URL("https://$host/api/rest_v1/page/summary/$q")
                val conn = (url.openConnection() as HttpURLConnection).apply {
                    connectTimeout = 8000
                    readTimeout = 8000
                    setRequestProperty("User-Agent", "KicauTrackApp/1.0 (Android)")
                }
                // A missing page or any other non-200 status gives null instead of parsing an
                // error body.
                if (conn.responseCode != 200) {
                    conn.disconnect()
                    return@runCatching null
                }
                val json = conn.inputStream.bufferedReader().use { it.readText() }
                conn.disconnect()
                val obj = JSONObject(json)
                // An absent thumbnail or a blank source yields null, never an empty URL.
                obj.optJSONObject("thumbnail")?.optString("source")?.takeIf { it.isNotBlank() }
            }.getOrNull()
        }
}
