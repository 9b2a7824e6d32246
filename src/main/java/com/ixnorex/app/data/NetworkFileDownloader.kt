package com.ixnorex.app.data

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object NetworkFileDownloader {
    /**
     * Returns true only after a 2xx body is fully written to target. The body is written to a
     * ".part" file beside it and renamed at the end, so target never holds a partial download and
     * a failed refresh keeps the copy already there. Any exception yields false and deletes the
     * partial file.
     */
    suspend fun downloadTo(url: String, target: File): Boolean = withContext(Dispatchers.IO) {
        val part = File(target.path + ".part")
        runCatching {
            var currentUrl = url
            var redirectCount = 0
            var connection: HttpURLConnection
            while (true) {
                connection = (URL(currentUrl).openConnection() as HttpURLConnection).apply {
                    connectTimeout = 15000
                    readTimeout = 20000
                    // HttpURLConnection follows same-protocol redirects itself. The loop below
                    // handles the 3xx responses it hands back, such as a switch between http and
                    // https.
                    instanceFollowRedirects = true
                    setRequestProperty("User-Agent", "KicauTrackApp/1.0 (Android)")
                }

                connection.connect()
                val status = connection.responseCode
                if (status in 300..399) {
                    val location = connection.getHeaderField("Location")
                    connection.disconnect()
                    // Gives up on a 3xx that has no Location header, or after five manual hops.
                    if (location == null || redirectCount >= 5) return@runCatching false
                    currentUrl = location
                    redirectCount++
                    continue
                }
                break
            }

            if (connection.responseCode !in 200..299) {
                connection.disconnect()
                return@runCatching false
            }

            connection.inputStream.use { input ->
                FileOutputStream(part).use { output ->
                    input.copyTo(output)
                }
            }
            connection.disconnect()
            part.renameTo(target)
        }.getOrElse {
            runCatching {
                // Removes the partially written file; a finished copy in target stays.
                if (part.exists()) part.delete()
            }
            false
        }
    }
}
