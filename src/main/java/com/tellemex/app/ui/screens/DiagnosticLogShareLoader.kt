/*
 * Uses the same file-count dispatch as DiagnosticLogExportLoader, but a single file goes to
 * shareDiagnosticLogFile with the context instead of the export launcher. Zero files show the
 * toast, and several open the logs browser state.
 */
package com.tellemex.app.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import java.io.File

internal class DiagnosticLogShareLoader(
    private val viewModel: SettingsViewModel,
    private val context: Context,
    private val diagnosticLogsBrowserFiles: MutableState<List<File>>,
    private val diagnosticLogsBrowserVisible: MutableState<Boolean>,
) {
    suspend fun run() {
        val files = viewModel.diagnosticLogFiles()
        // Only sizes 0 and 1 are special cases, and files.first() is reached only when the list
        // holds exactly one entry.
        when (files.size) {
            0 -> Toast.makeText(context, "No diagnostic log available.", Toast.LENGTH_SHORT).show()
            1 -> shareDiagnosticLogFile(context, files.first())
            else -> openDiagnosticLogsBrowser(
                context = context,
                files = files,
                diagnosticLogsBrowserFiles = diagnosticLogsBrowserFiles,
                diagnosticLogsBrowserVisible = diagnosticLogsBrowserVisible,
            )
        }
    }
}
