/*
 * Copies a file into the output stream opened for a Uri and returns the bytes copied, or null if
 * no stream opens.
 */
package com.tellemex.app.ui.screens.navidrome

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileInputStream

suspend fun copyDiagnosticLogToUri(
    context: Context,
    uri: Uri,
    file: File,
): Long? =
    context.contentResolver.openOutputStream(uri)?.use { output ->
        FileInputStream(file).use { input -> input.copyTo(output) }
    }
