/*
 * Downloads one URL to a file. It makes a blocking OkHttp call from inside a suspend function and
 * copies the body into a sibling file through a 64 KiB buffer. A non-success status, a missing
 * body or a failed final rename raises IOException.
 */
package com.tellemex.app.downloads.storage

import java.io.File
import java.io.IOException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Fetches [url] into [file] through a ".part" file renamed at the end, so an interrupted transfer
 * never looks complete. [onProgress] gets the fraction done (0 when the size is unknown); a
 * cancelled coroutine stops the transfer between reads.
 */
internal suspend fun OkHttpClient.downloadToFile(url: String, file: File, onProgress: (Double) -> Unit) {
    file.parentFile?.mkdirs()
    // The output stream truncates this file when it opens, so a leftover .part from an earlier
    // attempt is overwritten.
    val partial = File(file.path + ".part")
    newCall(Request.Builder().url(url).build()).execute().use { response ->
        if (!response.isSuccessful) throw IOException("Server error ${response.code}")
        val body = response.body ?: throw IOException("Empty response")
        val total = body.contentLength()
        var written = 0L
        body.byteStream().use { input ->
            partial.outputStream().use { output ->
                val buffer = ByteArray(64 * 1024)
                while (true) {
                    // Cancellation throws here and leaves the .part file in place; the target file
                    // is not touched.
                    currentCoroutineContext().ensureActive()
                    val count = input.read(buffer)
                    if (count < 0) break
                    output.write(buffer, 0, count)
                    written += count
                    // contentLength is -1 when the size is unknown. For example, 32,768 of 131,072
                    // bytes reports 0.25.
                    onProgress(if (total > 0) written.toDouble() / total else 0.0)
                }
            }
        }
    }
    if (!partial.renameTo(file)) throw IOException("Unable to save ${file.name}")
}
