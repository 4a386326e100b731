/*
 * Shares diagnostic logs. With no logs it shows a toast, with one it shares that file directly,
 * and with several it opens the browser so the user can choose.
 */
package com.tellemex.app.ui.screens.navidrome

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.tellemex.app.ui.screens.openDiagnosticLogsBrowser
import com.tellemex.app.ui.screens.shareDiagnosticLogFile
import java.io.File

suspend fun loadAndShareDiagnosticLog(
    viewModel: NavidromeSettingsViewModel,
    context: Context,
    browserFiles: MutableState<List<File>>,
    browserVisible: MutableState<Boolean>,
) {
    val logs = viewModel.diagnosticLogFiles()
    when {
        logs.isEmpty() -> Toast.makeText(
            context,
            "No diagnostic log available.",
            Toast.LENGTH_SHORT,
        ).show()
        // first() cannot throw here, because the empty case was handled above.
        logs.size == 1 -> shareDiagnosticLogFile(context, logs.first())
        else -> openDiagnosticLogsBrowser(context, browserFiles, browserVisible, logs)
    }
}
