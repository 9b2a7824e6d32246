/*
 * Maps each species name to a fixed JPEG path in the app's private species_images folder, creating
 * the folder on first use, and fills that path through NetworkFileDownloader.
 */
package com.ixnorex.app.data

import android.content.Context
import java.io.File

object SpeciesImageStorage {
    private fun dir(context: Context): File {
        val d = File(context.filesDir, "species_images")
        if (!d.exists()) d.mkdirs()
        return d
    }

    /**
     * Lowercases, turns each run of other characters into one underscore and trims edge
     * underscores, so "Red-billed Hornbill" gives "red_billed_hornbill"; names differing only in
     * punctuation share one file.
     */
    private fun safeName(species: String): String {
        return species
            .lowercase()
            .replace(Regex("[^a-z0-9]+"), "_")
            .trim('_')
    }

    fun localFile(context: Context, species: String): File {
        return File(dir(context), "${safeName(species)}.jpg")
    }

    /**
     * A download takes this name only once it is complete, so only completed images count here.
     */
    fun isDownloaded(context: Context, species: String): Boolean {
        return localFile(context, species).exists()
    }

    suspend fun downloadFromUrl(
        context: Context,
        species: String,
        remoteUrl: String,
    ): String? {
        val file = localFile(context, species)
        val ok = NetworkFileDownloader.downloadTo(remoteUrl, file)
        // Null means the download failed, and any earlier copy at this path is left as it was.
        return if (ok) file.absolutePath else null
    }
}
