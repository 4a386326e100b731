/*
 * Copies a log file to a Uri on the IO dispatcher, then shows a toast telling the user whether the
 * copy worked.
 */
package com.tellemex.app.ui.screens.navidrome

import android.content.Context
import android.net.Uri
import android.widget.Toast
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun exportDiagnosticLog(
    context: Context,
    uri: Uri,
    file: File,
) {
    runCatching {
        withContext(Dispatchers.IO) {
            copyDiagnosticLogToUri(context, uri, file)
        }
        // Runs back on the caller's context once withContext returns.
        Toast.makeText(context, "Diagnostic log exported.", Toast.LENGTH_SHORT).show()
    }.onFailure {
        Toast.makeText(context, "Export failed.", Toast.LENGTH_SHORT).show()
    }
}
