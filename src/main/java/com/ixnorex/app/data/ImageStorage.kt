package com.ixnorex.app.data

import android.content.Context
import android.net.Uri
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Penyimpanan foto lokal (offline). Foto yang dipilih user disalin ke
 * folder internal app, sehingga tampil tanpa koneksi.
 */
object ImageStorage {
    private fun photosDir(context: Context): File =
        File(context.filesDir, "bird_photos").apply { if (!exists()) mkdirs() }

    /** Salin foto dari Uri pilihan user ke penyimpanan internal. Null bila gagal. */
    suspend fun copyToInternalStorage(context: Context, uri: Uri): String? =
        withContext(Dispatchers.IO) {
            runCatching {
                // A random UUID name means picking the same photo twice makes two files and never
                // overwrites an earlier copy.
                val file = File(photosDir(context), "${UUID.randomUUID()}.jpg")
                // If the resolver gives no stream, null is returned before any file is created.
                context.contentResolver.openInputStream(uri)?.use { input ->
                    file.outputStream().use { output -> input.copyTo(output) }
                } ?: return@runCatching null
                file.absolutePath
            }.getOrNull()
        }

    /** Hapus foto lokal bila ada. */
    fun delete(path: String?) {
        // A null or blank path does nothing.
        if (path.isNullOrBlank()) return
        runCatching {
            val f = File(path)
            if (f.exists()) f.delete()
        }
    }
}
