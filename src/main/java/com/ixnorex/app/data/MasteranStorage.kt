package com.ixnorex.app.data

import android.content.Context
import java.io.File

/**
 * Penyimpanan audio masteran di folder internal app (filesDir); hilang saat app
 * dihapus dan tidak butuh izin storage.
 */
object MasteranStorage {

    private fun dir(context: Context): File =
        File(context.filesDir, "masteran_audio").apply { if (!exists()) mkdirs() }

    /** Nama file berdasarkan bagian akhir URL master. */
    private fun fileNameFor(url: String): String = url.substringAfterLast("/")

    /**
     * The name is only the last URL segment, so two URLs ending in the same segment share one
     * local file.
     */
    fun localFile(context: Context, url: String): File =
        File(dir(context), fileNameFor(url))

    /**
     * Only existence is checked; a download takes this name only once it is complete.
     */
    fun isDownloaded(context: Context, url: String): Boolean =
        localFile(context, url).exists()

    /** Path yang bisa dipakai langsung pemutar: lokal bila ada, selain itu URL streaming. */
    fun playablePath(context: Context, url: String): String =
        if (isDownloaded(context, url)) localFile(context, url).absolutePath else url

    /** Download audio ke penyimpanan lokal. true = sukses. */
    suspend fun download(context: Context, url: String): Boolean =
        NetworkFileDownloader.downloadTo(url, localFile(context, url))

    /** Hapus file audio lokal. */
    fun delete(context: Context, url: String) {
        // A missing file or a failed delete is silently ignored.
        runCatching {
            val f = localFile(context, url)
            if (f.exists()) f.delete()
        }
    }
}
