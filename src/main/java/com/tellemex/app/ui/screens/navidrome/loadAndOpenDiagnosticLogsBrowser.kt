/*
 * Loads the current diagnostic log list from the view model and passes it to the log browser, even
 * when the list is empty.
 */
package com.tellemex.app.ui.screens.navidrome

import android.content.Context
import androidx.compose.runtime.MutableState
import com.tellemex.app.ui.screens.openDiagnosticLogsBrowser
import java.io.File

suspend fun loadAndOpenDiagnosticLogsBrowser(
    viewModel: NavidromeSettingsViewModel,
    context: Context,
    browserFiles: MutableState<List<File>>,
    browserVisible: MutableState<Boolean>,
) {
    val logs = viewModel.diagnosticLogFiles()
    openDiagnosticLogsBrowser(context, browserFiles, browserVisible, logs)
}
