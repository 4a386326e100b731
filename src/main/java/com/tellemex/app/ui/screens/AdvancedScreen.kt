/*
 * Builds the Advanced settings page for the diagnostic log: a logging switch, rows that view,
 * export, share or clear logs, and two dialogs. Row taps launch loader objects in the screen's
 * coroutine scope and hand them the view model, the context and the shared browser state. The
 * browser dialog lists the files held in browserFiles, and tapping one sets previewFile, which
 * opens a preview dialog whose text is read on the IO dispatcher. Export takes two steps. The file
 * is parked in pendingExportLogFile, the system save dialog opens, and the launcher's result
 * callback writes that file to the chosen URI.
 */
package com.tellemex.app.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tellemex.app.BuildConfig
import com.tellemex.app.ui.screens.navidrome.exportDiagnosticLog
import com.tellemex.app.ui.screens.navidrome.readDiagnosticLogContent
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The log text to show: the whole file, or its last part when it is long. */
suspend fun readDiagnosticLogPreview(file: File): String = withContext(Dispatchers.IO) { readDiagnosticLogContent(file) }

/** Asks where to save [file]; the launcher's result copies it there. */
fun launchDiagnosticLogExport(
    exportLogLauncher: ManagedActivityResultLauncher<String, Uri?>,
    pendingExportLogFile: MutableState<File?>,
    file: File,
) {
    // The launcher's result carries only the chosen URI, so the file must be stored first for the
    // callback to know what to write. The file name is offered as the suggested document title.
    pendingExportLogFile.value = file
    exportLogLauncher.launch(file.name)
}

/** Opens the log browser on [files]. */
@Suppress("UNUSED_PARAMETER")
fun openDiagnosticLogsBrowser(
    context: Context,
    diagnosticLogsBrowserFiles: MutableState<List<File>>,
    diagnosticLogsBrowserVisible: MutableState<Boolean>,
    files: List<File>,
) {
    // Both values are Compose state, so the browser dialog in AdvancedScreen recomposes with this
    // list once the flag is true.
    diagnosticLogsBrowserFiles.value = files
    diagnosticLogsBrowserVisible.value = true
}

/** Offers [file] to other apps through the app's FileProvider. */
fun shareDiagnosticLogFile(context: Context, file: File) {
    // The authority is the application id plus ".fileprovider" and must name a provider the app
    // declares. getUriForFile throws IllegalArgumentException when the file lies outside that
    // provider's configured paths.
    val uri = FileProvider.getUriForFile(context, "${BuildConfig.APPLICATION_ID}.fileprovider", file)
    // The read-grant flag added below lets the receiving app open the content URI without any file
    // permission of its own.
    val send = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_STREAM, uri)
        .putExtra(Intent.EXTRA_SUBJECT, file.name)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    // FLAG_ACTIVITY_NEW_TASK lets the chooser start even when the context is not an Activity.
    context.startActivity(Intent.createChooser(send, "Share diagnostic log").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

@Composable
fun AdvancedScreen(
    onBackClick: () -> Unit,
    onMenuClick: (() -> Unit)?,
    viewModel: SettingsViewModel = hiltViewModel(),
) {
    // State is collected only while the lifecycle is at least STARTED.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Holds the file between opening the save dialog and receiving its result. It is null when no
    // export is pending.
    val pendingExportLogFile = remember { mutableStateOf<File?>(null) }
    val browserFiles = remember { mutableStateOf<List<File>>(emptyList()) }
    val browserVisible = remember { mutableStateOf(false) }
    val previewFile = remember { mutableStateOf<File?>(null) }
    // CreateDocument returns the URI the user picked, or null when the user cancels.
    val exportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("text/plain")) { uri ->
        val file = pendingExportLogFile.value
        // The file is cleared before the check, so a cancelled save drops it and the next result
        // never reuses it.
        pendingExportLogFile.value = null
        // The write runs in the screen's scope, which is cancelled when AdvancedScreen leaves the
        // composition.
        if (uri != null && file != null) scope.launch { exportDiagnosticLog(context, uri, file) }
    }

    SettingsPage("Advanced", onBackClick, onMenuClick) {
        SettingsSectionTitle("Diagnostic log")
        SettingsSwitchRow(
            title = "Diagnostic logging",
            subtitle = "Writes app events and network requests to a log on this device.",
            checked = uiState.diagnosticLoggingEnabled,
            onCheckedChange = viewModel::setDiagnosticLoggingEnabled,
        )
        // The subtitle only hints that no log exists yet. The row stays tappable either way.
        SettingsRow("View Logs", if (uiState.hasDiagnosticLogs) null else "No diagnostic log yet.") {
            scope.launch { DiagnosticLogsBrowserLoader(viewModel, context, browserFiles, browserVisible).run() }
        }
        SettingsRow("Export Log", null) {
            scope.launch {
                DiagnosticLogExportLoader(viewModel, context, exportLauncher, pendingExportLogFile, browserFiles, browserVisible).run()
            }
        }
        SettingsRow("Share Log", null) {
            scope.launch { DiagnosticLogShareLoader(viewModel, context, browserFiles, browserVisible).run() }
        }
        // Clearing is offered only while logs exist.
        if (uiState.hasDiagnosticLogs) SettingsRow("Clear Logs", null, viewModel::clearDiagnosticLogs)
    }

    // Dismissing or closing only hides the dialog. browserFiles keeps its list until the next load
    // replaces it.
    if (browserVisible.value) {
        AlertDialog(
            onDismissRequest = { browserVisible.value = false },
            confirmButton = { TextButton(onClick = { browserVisible.value = false }) { Text("Close") } },
            title = { Text("Diagnostic Logs") },
            text = {
                Column {
                    if (browserFiles.value.isEmpty()) Text("No diagnostic log available.")
                    // Sizes round up to whole kilobytes. For example, 1500 bytes gives (1500 +
                    // 1023) / 1024 = 2 KB, and an empty file gives 0 KB.
                    browserFiles.value.forEach { file ->
                        Text(
                            "${file.name} (${(file.length() + 1023) / 1024} KB)",
                            modifier = Modifier.fillMaxWidth().clickable { previewFile.value = file }.padding(vertical = 8.dp),
                        )
                    }
                }
            },
        )
    }
    // The preview stays open over the browser while previewFile is set. produceState restarts
    // whenever the file changes and starts from null, so "Loading..." shows until the text
    // arrives.
    previewFile.value?.let { file ->
        val text by produceState<String?>(null, file) { value = DiagnosticLogPreviewLoader(file).run() }
        // Share hands the file to other apps directly. Export goes through the same launcher as
        // the Export Log row, so the result callback above writes it.
        AlertDialog(
            onDismissRequest = { previewFile.value = null },
            confirmButton = { TextButton(onClick = { previewFile.value = null }) { Text("Close") } },
            dismissButton = {
                TextButton(onClick = { shareDiagnosticLogFile(context, file) }) { Text("Share") }
                TextButton(onClick = { launchDiagnosticLogExport(exportLauncher, pendingExportLogFile, file) }) { Text("Export") }
            },
            title = { Text(file.name) },
            text = {
                Text(
                    text ?: "Loading...",
                    style = MaterialTheme.typography.bodySmall.copy(fontFamily = FontFamily.Monospace),
                    modifier = Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState()),
                )
            },
        )
    }
}
