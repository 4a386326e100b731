/*
 * Builds the app's root screen from the state of three Hilt view models. The theme mode and the
 * Material design flag are chosen for the currently selected backend, and the navigation graph
 * fills the whole window. While the startup view model holds an update prompt, an alert dialog is
 * drawn over the graph, and every button in it calls back into that same view model.
 */
package com.tellemex.app.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tellemex.app.ui.components.UpdateNotesDialogContent
import com.tellemex.app.ui.navigation.RootNavGraph
import com.tellemex.app.ui.navigation.RootViewModel
import com.tellemex.app.ui.screens.AppAppearanceViewModel
import com.tellemex.app.ui.theme.TelleMexTheme

@Composable
fun TelleMexApp() {
    val appearanceViewModel: AppAppearanceViewModel = hiltViewModel()
    // Collection pauses while the lifecycle is below STARTED, and each new state triggers a
    // recomposition.
    val appearanceState by appearanceViewModel.uiState.collectAsStateWithLifecycle()
    val rootViewModel: RootViewModel = hiltViewModel()
    val rootUiState by rootViewModel.uiState.collectAsStateWithLifecycle()
    val startupViewModel: StartupViewModel = hiltViewModel()
    val startupUpdatePrompt by startupViewModel.startupUpdatePrompt.collectAsStateWithLifecycle()
    // Both appearance values depend on the selected backend, so switching backends in the root
    // state re-themes the whole tree.
    val themeMode = appearanceState.themeModeForBackend(rootUiState.selectedBackend)
    val materialDesignEnabled = appearanceState.materialDesignEnabledForBackend(rootUiState.selectedBackend)

    TelleMexTheme(
        themeMode = themeMode,
        materialDesignEnabled = materialDesignEnabled,
    ) {
        // Placed inside TelleMexTheme so that MaterialTheme.colorScheme already reflects the
        // chosen mode and design flag.
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background,
        ) {
            RootNavGraph(rootViewModel)
            // The dialog exists only while the prompt is non-null. A back press, an outside tap
            // and Dismiss all call dismissStartupUpdatePrompt.
            startupUpdatePrompt?.let { prompt ->
                AlertDialog(
                    onDismissRequest = startupViewModel::dismissStartupUpdatePrompt,
                    confirmButton = {
                        TextButton(onClick = startupViewModel::installStartupUpdate) {
                            Text("Install")
                        }
                    },
                    dismissButton = {
                        TextButton(onClick = startupViewModel::dismissStartupUpdatePrompt) {
                            Text("Dismiss")
                        }
                    },
                    title = { Text("Update Available") },
                    text = {
                        UpdateNotesDialogContent(
                            versionName = prompt.versionName,
                            releaseNotes = prompt.body,
                        )
                    },
                )
            }
        }
    }
}
