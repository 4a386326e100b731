/*
 * Lists the active library's playlists as a grid of cards inside the browse scaffold, which shows
 * loading, error, empty and retry states from the view model's ui state. Three pieces of screen
 * state connect each card's menu to two dialogs: the shared name text, and the playlist picked for
 * renaming or for deleting. A non-null target shows its dialog. Confirming calls the view model
 * and clears the target at once, so the dialog closes before the repository call finishes. The
 * outcome shows up only through the reloaded list or the error message.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.QueueMusic
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tellemex.app.core.model.NamedEntitySummary

/** The user's playlists in the library as cards; each card's menu renames or deletes it. */
@Composable
fun PlaylistsBrowseScreen(
    onOpenPlaylist: (NamedEntitySummary) -> Unit,
    onBack: () -> Unit,
    onOpenDrawer: (() -> Unit)?,
    viewModel: PlaylistsBrowseViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Runs when the screen enters composition and again only if viewModel changes, not on every
    // recomposition.
    LaunchedEffect(viewModel, block = PlaylistsBrowseStartup(viewModel))
    // One name buffer is shared by every card's menu and by the rename dialog, which updates it as
    // the user types.
    val nameInput = remember { mutableStateOf("") }
    val renameTarget = remember { mutableStateOf<NamedEntitySummary?>(null) }
    val deleteTarget = remember { mutableStateOf<NamedEntitySummary?>(null) }
    BrowseListScaffold(
        title = "Playlists",
        onBack = onBack,
        onOpenDrawer = onOpenDrawer,
        isLoading = uiState.isLoading,
        errorMessage = uiState.errorMessage,
        isEmpty = uiState.items.isEmpty(),
        emptyText = "No playlists yet.",
        onRetry = viewModel::onScreenStarted,
    ) {
        val playlists = uiState.items
        LazyVerticalGrid(
            columns = GridCells.Adaptive(150.dp),
            contentPadding = PaddingValues(AppScreenHorizontalPadding, 8.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Items are keyed by playlist id. The content-type lambda gives "playlist" for every
            // item, so composition slots can be reused between any two cards.
            items(
                count = playlists.size,
                key = { playlists[it].id },
                contentType = PlaylistsBrowseContentType({ "playlist" }, playlists),
            ) { index ->
                val playlist = playlists[index]
                NamedEntityCard(playlist, Icons.AutoMirrored.Outlined.QueueMusic, PlaylistClickAction(onOpenPlaylist, playlist)) { menuExpanded ->
                    PlaylistMenuContent(nameInput, playlist, menuExpanded, renameTarget, deleteTarget).invoke(this)
                }
            }
        }
    }
    renameTarget.value?.let { playlist ->
        RenameDialog(
            title = "Rename Playlist",
            name = nameInput.value,
            onNameChange = { nameInput.value = it },
            onConfirm = { name ->
                viewModel.rename(playlist, name)
                renameTarget.value = null
            },
            onDismiss = { renameTarget.value = null },
        )
    }
    deleteTarget.value?.let { playlist ->
        DeleteDialog(playlist.name, onConfirm = {
            viewModel.delete(playlist)
            deleteTarget.value = null
        }, onDismiss = { deleteTarget.value = null })
    }
}
