/*
 * Builds preview text for a log. Empty files get a notice, files up to 64 KB are read whole, and
 * larger ones show their last 64 KB after a trim notice.
 */
package com.tellemex.app.ui.screens.navidrome

import java.io.File
import java.io.RandomAccessFile
import kotlin.text.Charsets

private const val DIAGNOSTIC_LOG_PREVIEW_MAX_BYTES = 64 * 1024

fun readDiagnosticLogContent(file: File): String {
    val size = file.length()
    if (size <= 0L) return "The log file is empty."
    if (size <= DIAGNOSTIC_LOG_PREVIEW_MAX_BYTES) {
        return file.readText()
    }
    // Larger logs: only the tail is read and shown.
    val maxBytes = DIAGNOSTIC_LOG_PREVIEW_MAX_BYTES.toLong()
    return RandomAccessFile(file, "r").use { reader ->
        reader.seek((size - maxBytes).coerceAtLeast(0))
        // The file pointer sits at size minus 64 KB, so for a 100 KB file it seeks to 36 KB and
        // reads 64 KB.
        val bytes = ByteArray((size - reader.filePointer).toInt())
        reader.readFully(bytes)
        "Showing the last ${maxBytes / 1024} KB of this log. Older content was trimmed.\n\n" +
            String(bytes, Charsets.UTF_8)
    }
}
