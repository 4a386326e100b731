/*
 * Always hands the view model's full diagnostic file list to openDiagnosticLogsBrowser without
 * checking its size, unlike the export and share loaders.
 */
package com.tellemex.app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import java.io.File

internal class DiagnosticLogsBrowserLoader(
    private val viewModel: SettingsViewModel,
    private val context: Context,
    private val diagnosticLogsBrowserFiles: MutableState<List<File>>,
    private val diagnosticLogsBrowserVisible: MutableState<Boolean>,
) {
    suspend fun run() {
        // The list is fetched on every run, so the browser gets whatever diagnosticLogFiles
        // returns at that moment.
        openDiagnosticLogsBrowser(
            context = context,
            files = viewModel.diagnosticLogFiles(),
            diagnosticLogsBrowserFiles = diagnosticLogsBrowserFiles,
            diagnosticLogsBrowserVisible = diagnosticLogsBrowserVisible,
        )
    }
}
