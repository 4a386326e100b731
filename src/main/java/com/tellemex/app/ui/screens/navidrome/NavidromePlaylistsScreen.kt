/*
 * Shows the server's playlists in a list ordered by the chosen sort option, and lets each one be
 * renamed or deleted. NavidromePlaylistsScreen collects the view model's uiState and draws the
 * rows through PlaylistItemContent in a LazyColumn. It hands that content three remembered states:
 * nameInput, renameTarget and deleteTarget. A non-null target opens its dialog below the scaffold;
 * the dialog clears the target, then calls renamePlaylist or deletePlaylist. Each feedback text
 * from the state shows once on a snackbar and is then cleared.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Sort
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tellemex.app.core.model.NavidromePlaylist
import com.tellemex.app.ui.components.AppDropdownMenu
import com.tellemex.app.ui.components.AppDropdownMenuItem

/** A playlist: its cover, name and song count; [trailing] holds its menu. */
@Composable
internal fun PlaylistRow(playlist: NavidromePlaylist, onClick: () -> Unit, trailing: @Composable () -> Unit) {
    // The click covers the full row width. End padding is 4 dp against 16 dp at the start, so
    // [trailing] sits close to the edge.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(start = 16.dp, end = 4.dp, top = 8.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only the first artwork URL is used; an empty list gives firstOrNull a null for the
        // cover.
        NavidromeCover(playlist.artworkUrls.firstOrNull(), Modifier.size(56.dp))
        // weight(1f) gives the text the width left between the 56 dp cover and [trailing], so a
        // long name ellipsizes on one line.
        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(playlist.name, style = MaterialTheme.typography.bodyLarge, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // With a null songCount the second line is left out. Only exactly 1 reads "1 song", so
            // 0 reads "0 songs".
            playlist.songCount?.let {
                Text(
                    if (it == 1) "1 song" else "$it songs",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        trailing()
    }
}

/**
 * Neither item closes the menu itself: [onRename] and [onDelete] run directly, so the caller must
 * set [expanded] to false.
 */
@Composable
internal fun NavidromePlaylistManagementMenu(expanded: Boolean, onDismiss: () -> Unit, onRename: () -> Unit, onDelete: () -> Unit) {
    AppDropdownMenu(expanded = expanded, onDismissRequest = onDismiss) {
        AppDropdownMenuItem(text = { Text("Rename") }, onClick = onRename)
        AppDropdownMenuItem(text = { Text("Delete") }, onClick = onDelete)
    }
}

/** Asks for a playlist's new name; [onRename] gets the name typed. */
@Composable
internal fun NavidromePlaylistRenameDialog(nameInput: MutableState<String>, onDismiss: () -> Unit, onRename: (String) -> Unit) {
    // The field writes straight into the caller's [nameInput], so the caller seeds it before
    // opening the dialog. Confirm stays disabled while the text is blank or whitespace only. The
    // text goes out untrimmed, e.g. " Mix " reaches [onRename] as " Mix ".
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Rename playlist") },
        text = {
            OutlinedTextField(value = nameInput.value, onValueChange = { nameInput.value = it }, singleLine = true, label = { Text("Name") })
        },
        confirmButton = {
            TextButton(onClick = { onRename(nameInput.value) }, enabled = nameInput.value.isNotBlank()) { Text("Rename") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}

/**
 * Confirm only calls [onDelete]; hiding the dialog is left to the caller.
 */
@Composable
internal fun NavidromePlaylistDeleteDialog(name: String, onDismiss: () -> Unit, onDelete: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Delete playlist") },
        text = { Text("Delete \"$name\" from the server?") },
        confirmButton = { TextButton(onClick = onDelete) { Text("Delete") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}

/** The server's playlists in the chosen order; each row's menu renames or deletes it. */
@Composable
fun NavidromePlaylistsScreen(
    onOpenPlaylist: (String) -> Unit,
    onBack: () -> Unit,
    viewModel: NavidromePlaylistsViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // These MutableState objects are passed whole to PlaylistItemContent, which can set them. The
    // rename dialog edits nameInput.
    val nameInput = remember { mutableStateOf("") }
    val renameTarget = remember { mutableStateOf<NavidromePlaylist?>(null) }
    val deleteTarget = remember { mutableStateOf<NavidromePlaylist?>(null) }
    val snackbarHostState = remember { SnackbarHostState() }
    var sortMenuExpanded by remember { mutableStateOf(false) }
    // An error takes precedence over a plain message when both are set.
    val feedback = uiState.errorMessage ?: uiState.message
    // Keyed on the text, so a new value restarts the effect. showSnackbar suspends until the bar
    // goes, and only then does clearMessages run. A new feedback cancels the wait and shows its
    // own text.
    LaunchedEffect(feedback) {
        if (feedback == null) return@LaunchedEffect
        snackbarHostState.showSnackbar(feedback)
        viewModel.clearMessages()
    }
    // Each time the list is shown, e.g. back from a playlist's page: a change there dropped the
    // repository's cached list, so the server's list is read then.
    LaunchedEffect(Unit) { viewModel.refresh(forceRefresh = false) }

    NavidromeBackScaffold(
        title = "Playlists",
        onBack = onBack,
        actions = {
            Box {
                IconButton(onClick = { sortMenuExpanded = true }) { Icon(Icons.AutoMirrored.Outlined.Sort, contentDescription = "Sort") }
                AppDropdownMenu(expanded = sortMenuExpanded, onDismissRequest = { sortMenuExpanded = false }) {
                    // Every sort option is listed, and the current one gets a "✓ " prefix. Picking
                    // one closes the menu before setSortOption.
                    NavidromePlaylistSortOption.entries.forEach { option ->
                        AppDropdownMenuItem(
                            text = { Text(if (option == uiState.sortOption) "✓ ${option.label}" else option.label) },
                            onClick = {
                                sortMenuExpanded = false
                                viewModel.setSortOption(option)
                            },
                        )
                    }
                }
            }
        },
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            val playlists = uiState.playlists
            LazyColumn(Modifier.fillMaxSize()) {
                // The status is the list's first item, so it scrolls with the rows. It gets
                // whether loading, whether the list is empty, and the empty text.
                item { NavidromeListStatus(uiState.isLoading, null, playlists.isEmpty(), "No playlists yet.") }
                // Rows are keyed through NavidromeSearchItemKey by playlist id, so a row keeps its
                // state when a sort or refresh moves it.
                items(playlists.size, key = NavidromeSearchItemKey({ it.id }, playlists)) { index ->
                    PlaylistItemContent(playlists, onOpenPlaylist, nameInput, renameTarget, deleteTarget).invoke(this, index)
                }
            }
            // Placed after the list inside the Box, so it draws over the rows at the bottom.
            SnackbarHost(snackbarHostState, Modifier.align(Alignment.BottomCenter))
        }
    }

    // The target is cleared before renamePlaylist, so the dialog closes at once. nameInput keeps
    // the typed text.
    renameTarget.value?.let { playlist ->
        NavidromePlaylistRenameDialog(nameInput, onDismiss = { renameTarget.value = null }) { name ->
            renameTarget.value = null
            viewModel.renamePlaylist(playlist, name)
        }
    }
    // The playlist is captured before deleteTarget is nulled, so the call still gets it.
    deleteTarget.value?.let { playlist ->
        NavidromePlaylistDeleteDialog(playlist.name, onDismiss = { deleteTarget.value = null }) {
            deleteTarget.value = null
            viewModel.deletePlaylist(playlist)
        }
    }
}
