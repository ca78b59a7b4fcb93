/*
 * Keeps downloaded media on disk under the app cache, one folder per id, and serves it back.
 * getMediaFile downloads a file only when its folder is absent. getAllMediaInCache lists the
 * folders for the downloads screen.
 */
package com.torvaren.ultis

import android.content.Context
import java.io.File
import java.net.URL

/** The media cache: one folder per video id under cache/media, holding that video's file. */
object MediaUtils {
    private fun mediaDir(context: Context) = File(context.cacheDir, "media")

    private fun mediaFolder(context: Context, id: Int) = File(mediaDir(context), "$id")

    fun getItemVideoWithIdExists(context: Context, id: Int) = mediaFolder(context, id).exists()

    fun getAllMediaInCache(context: Context): List<Pair<String, String>> =
        mediaDir(context).listFiles().orEmpty().sortedBy { it.name }
            .map { Pair(it.listFiles().orEmpty().firstOrNull()?.name ?: it.name, it.path) }

    fun getMediaFile(context: Context, id: Int, url: String): File {
        val folder = mediaFolder(context, id)
        if (!folder.exists()) {
            // Fetched aside and moved in whole, so a folder in the cache always holds a complete file.
            val part = File(context.cacheDir, "download/$id").apply { deleteRecursively(); mkdirs() }
            URL(url).openStream().use { input ->
                File(part, url.substringAfterLast("/")).outputStream().use { input.copyTo(it) }
            }
            mediaDir(context).mkdirs()
            part.renameTo(folder)
        }
        return folder.listFiles()!!.first()
    }
}
