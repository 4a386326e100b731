/*
 * Shows a dialog that adds the songs of a request to an existing playlist, or to one created from
 * the typed name, driven by the picker view model's state. Opening it, or passing a new request,
 * starts a fresh load. A row tap or Create starts one save. The view model sets its message only
 * on success, and that message makes the dialog show a toast, clear the message and close. Errors
 * stay inside the dialog as red text, so the user can try again.
 */
package com.tellemex.app.ui.screens.navidrome

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/**
 * The playlist picker: the songs of [request] go to the playlist tapped, or to a new playlist of
 * the name typed. It closes with a toast of what was added.
 */
@Composable
fun NavidromePlaylistPickerDialog(
    request: NavidromePlaylistSelectionRequest,
    onDismiss: () -> Unit,
    viewModel: NavidromePlaylistPickerViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Keyed on request, so a different request starts with an empty name field instead of the text
    // typed last time.
    var newPlaylistName by remember(request) { mutableStateOf("") }
    // Runs once per request; load also clears any earlier message and error, so an old outcome
    // cannot close the new dialog at once.
    LaunchedEffect(request) { viewModel.load() }
    // The toast shows the text before it is cleared; a null message, including the one
    // clearMessage sets, does nothing here.
    LaunchedEffect(uiState.message) {
        uiState.message?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            viewModel.clearMessage()
            onDismiss()
        }
    }
    // There is no confirm button: every add starts from a row tap or Create, and Cancel or an
    // outside tap only dismisses.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(request.title) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        value = newPlaylistName,
                        onValueChange = { newPlaylistName = it },
                        label = { Text("New playlist") },
                        singleLine = true,
                        modifier = Modifier.weight(1f),
                    )
                    // Disabled for a blank name or while a save runs, so an empty or second create
                    // cannot start from here; the name reaches the view model untrimmed.
                    TextButton(
                        onClick = { viewModel.createPlaylistAndAdd(newPlaylistName, request.tracks) },
                        enabled = newPlaylistName.isNotBlank() && !uiState.isSaving,
                    ) { Text("Create") }
                }
                uiState.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
                // One spinner covers both the initial load and a running add.
                if (uiState.isLoading || uiState.isSaving) CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
                // The height cap keeps a long list of playlists scrolling inside the dialog
                // instead of stretching it.
                LazyColumn(Modifier.heightIn(max = 320.dp)) {
                    // Keys are playlist ids, which Compose requires to be unique within the list;
                    // rows stop taking taps while isSaving is true.
                    items(uiState.playlists, key = { it.id }) { playlist ->
                        Text(
                            playlist.name,
                            style = MaterialTheme.typography.bodyLarge,
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable(enabled = !uiState.isSaving) { viewModel.addToPlaylist(playlist, request.tracks) }
                                .padding(vertical = 12.dp),
                        )
                    }
                }
            }
        },
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}
