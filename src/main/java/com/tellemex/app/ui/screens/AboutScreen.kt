/*
 * Shows the installed version and the release-notes list held by AboutViewModel, with a Refresh
 * button that is disabled while a load runs. The list is drawn straight from the view model's
 * state in its stored order. Each release is marked Installed when its version name equals the
 * installed one.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tellemex.app.BuildConfig

@Composable
fun AboutScreen(
    onBackClick: () -> Unit,
    onMenuClick: (() -> Unit)?,
    viewModel: AboutViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Remembered per view model, so recompositions reuse one click-handler instance.
    val onRefresh = remember(viewModel) { AboutRefreshReleaseNotesAction(viewModel) }

    SettingsPage("About", onBackClick, onMenuClick) {
        Text("TelleMex", style = MaterialTheme.typography.headlineSmall)
        // The version name comes from the UI state, while the version code is read from
        // BuildConfig.
        Text(
            "Version ${uiState.versionName} (${BuildConfig.VERSION_CODE})",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text("An Audiobookshelf and Navidrome client.", style = MaterialTheme.typography.bodyMedium)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) { SettingsSectionTitle("Release Notes") }
            if (uiState.isLoading) CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            // Disabling the button during a load keeps it from starting a second refresh before
            // the first finishes.
            TextButton(onClick = onRefresh, enabled = !uiState.isLoading) { Text("Refresh") }
        }
        // An error shows above any releases kept from an earlier successful load.
        uiState.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
        // Example: a release 1.2.0 that equals the installed version and is a prerelease is titled
        // "1.2.0 • Installed • Prerelease".
        uiState.releases.forEach { release ->
            val tags = listOfNotNull(
                "Installed".takeIf { release.versionName == uiState.versionName },
                "Prerelease".takeIf { release.isPrerelease },
            )
            Text(
                (listOf(release.versionName) + tags).joinToString(" • "),
                style = MaterialTheme.typography.titleSmall,
                modifier = Modifier.padding(top = 8.dp),
            )
            Text(release.body ?: "No notes.", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
