/*
 * Chooses how to export diagnostic logs by how many exist. With none it shows a toast, with
 * exactly one it goes straight to the export launcher, and with several it opens the log browser
 * so the user can pick one.
 */
package com.tellemex.app.ui.screens.navidrome

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.tellemex.app.ui.screens.launchDiagnosticLogExport
import com.tellemex.app.ui.screens.openDiagnosticLogsBrowser
import java.io.File

suspend fun loadAndExportDiagnosticLog(
    viewModel: NavidromeSettingsViewModel,
    context: Context,
    exportLauncher: ManagedActivityResultLauncher<String, Uri?>,
    pendingExportLogFile: MutableState<File?>,
    browserFiles: MutableState<List<File>>,
    browserVisible: MutableState<Boolean>,
) {
    // The list is read once, so every branch sees the same files.
    val logs = viewModel.diagnosticLogFiles()
    when {
        logs.isEmpty() -> Toast.makeText(
            context,
            "No diagnostic log available.",
            Toast.LENGTH_SHORT,
        ).show()
        // Only this branch uses the launcher and pendingExportLogFile.
        logs.size == 1 -> launchDiagnosticLogExport(
            exportLauncher,
            pendingExportLogFile,
            logs.first(),
        )
        else -> openDiagnosticLogsBrowser(context, browserFiles, browserVisible, logs)
    }
}
