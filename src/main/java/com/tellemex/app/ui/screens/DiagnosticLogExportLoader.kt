/*
 * Chooses how to export diagnostic logs from the number of files the settings view model returns.
 * With none, it shows a short toast. With exactly one, it calls launchDiagnosticLogExport with the
 * export launcher and the pending-file state. With two or more, it fills the browser file list and
 * the visibility state through openDiagnosticLogsBrowser.
 */
package com.tellemex.app.ui.screens

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import java.io.File

internal class DiagnosticLogExportLoader(
    private val viewModel: SettingsViewModel,
    private val context: Context,
    private val exportLogLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val pendingExportLogFile: MutableState<File?>,
    private val diagnosticLogsBrowserFiles: MutableState<List<File>>,
    private val diagnosticLogsBrowserVisible: MutableState<Boolean>,
) {
    suspend fun run() {
        val files = viewModel.diagnosticLogFiles()
        // Every count above one falls to else, so a list of 3 files is handed whole to the
        // browser.
        when (files.size) {
            0 -> Toast.makeText(context, "No diagnostic log available.", Toast.LENGTH_SHORT).show()
            1 -> launchDiagnosticLogExport(
                exportLogLauncher = exportLogLauncher,
                pendingExportLogFile = pendingExportLogFile,
                file = files.first(),
            )
            else -> openDiagnosticLogsBrowser(
                context = context,
                files = files,
                diagnosticLogsBrowserFiles = diagnosticLogsBrowserFiles,
                diagnosticLogsBrowserVisible = diagnosticLogsBrowserVisible,
            )
        }
    }
}
