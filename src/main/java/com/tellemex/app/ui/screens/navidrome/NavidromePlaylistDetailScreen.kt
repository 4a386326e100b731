/*
 * Shows one playlist's tracks with play, shuffle, drag reordering, per-track menus, and playlist
 * rename and delete. Three view models feed it: the playlist detail, the player (current track and
 * play state) and downloads (downloaded, cached and progress). The server list is copied into
 * localTracks alongside a parallel slotIds list of stable keys, and drags move both lists
 * together. Every play action reads localTracks, so playback follows the shown order. Dialogs
 * composed after the scaffold are driven by nullable state holders that the row menus and top bar
 * set.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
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
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tellemex.app.core.model.NavidromeTrack
import com.tellemex.app.ui.components.AppDropdownMenuItem
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyListState

/**
 * A playlist: play or shuffle it, and its tracks, which drag into a new order (saved when a drag
 * ends) and leave it from their menu. The top bar renames or deletes the playlist.
 */
@Composable
fun NavidromePlaylistDetailScreen(
    onOpenAlbum: (String) -> Unit,
    onOpenArtist: (String) -> Unit,
    onBack: () -> Unit,
    viewModel: NavidromePlaylistDetailViewModel = hiltViewModel(),
    playerViewModel: NavidromePlayerViewModel = hiltViewModel(),
    downloadsViewModel: NavidromeDownloadsViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val playerState by playerViewModel.uiState.collectAsStateWithLifecycle()
    val downloadState by downloadsViewModel.uiState.collectAsStateWithLifecycle()
    val detail = uiState.detail
    // The shown order: the server's, until a drag moves it; a failed save resets it (reorderVersion).
    val serverTracks = detail?.tracks.orEmpty()
    // Rebuilt whenever serverTracks or reorderVersion changes, which drops any local order not yet
    // in the server list.
    val localTracks = remember(serverTracks, uiState.reorderVersion) { mutableStateOf(serverTracks) }
    // Slot ids start as the original indices and stay with their track as it moves. This gives
    // LazyColumn and the reorder state keys that survive moves. For example, 3 tracks start as [0,
    // 1, 2].
    val slotIds = remember(serverTracks, uiState.reorderVersion) { mutableStateOf(serverTracks.indices.toList()) }
    val trackDetailsTarget = remember { mutableStateOf<NavidromeTrack?>(null) }
    val pendingTrackRemovalIndex = remember { mutableStateOf<Int?>(null) }
    val pendingPlaylistRequest = remember { mutableStateOf<NavidromePlaylistSelectionRequest?>(null) }
    val nameInput = remember { mutableStateOf("") }
    var renaming by remember { mutableStateOf(false) }
    var deleting by remember { mutableStateOf(false) }
    var menuExpanded by remember { mutableStateOf(false) }
    val snackbarHostState = remember { SnackbarHostState() }
    // An error message takes precedence over a plain message. clearMessages is called after the
    // snackbar ends.
    val feedback = uiState.errorMessage ?: uiState.message
    LaunchedEffect(feedback) {
        if (feedback == null) return@LaunchedEffect
        snackbarHostState.showSnackbar(feedback)
        viewModel.clearMessages()
    }
    // Navigates back once the view model sets closeScreen.
    LaunchedEffect(uiState.closeScreen) { if (uiState.closeScreen) onBack() }

    val listState = rememberLazyListState()
    // Keys are looked up by value in slotIds, and the same removal and insertion is applied to
    // both lists, so slotIds[i] always pairs with localTracks[i]. For example, dragging key 0 onto
    // key 2 in [0, 1, 2] gives [1, 2, 0]. Keys outside slotIds, such as "status" or "header", give
    // -1 and the move is ignored.
    val reorderState = rememberReorderableLazyListState(listState) { from, to ->
        val fromIndex = slotIds.value.indexOf(from.key)
        val toIndex = slotIds.value.indexOf(to.key)
        if (fromIndex >= 0 && toIndex >= 0) {
            slotIds.value = slotIds.value.toMutableList().apply { add(toIndex, removeAt(fromIndex)) }
            localTracks.value = localTracks.value.toMutableList().apply { add(toIndex, removeAt(fromIndex)) }
        }
    }

    NavidromeBackScaffold(
        title = detail?.playlist?.name ?: "Playlist",
        onBack = onBack,
        actions = {
            Box {
                // Playlist actions stay disabled until the detail has loaded.
                IconButton(onClick = { menuExpanded = true }, enabled = detail != null) {
                    Icon(Icons.Outlined.MoreVert, contentDescription = "Playlist actions")
                }
                NavidromePlaylistManagementMenu(
                    expanded = menuExpanded,
                    onDismiss = { menuExpanded = false },
                    onRename = {
                        menuExpanded = false
                        nameInput.value = detail?.playlist?.name.orEmpty()
                        renaming = true
                    },
                    onDelete = {
                        menuExpanded = false
                        deleting = true
                    },
                )
            }
        },
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            LazyColumn(Modifier.fillMaxSize(), state = listState) {
                // The third argument is true when the detail is missing or has no tracks.
                item(key = "status") { NavidromeListStatus(uiState.isLoading, null, detail == null || serverTracks.isEmpty(), "This playlist has no songs.") }
                if (localTracks.value.isNotEmpty()) {
                    item(key = "header") {
                        Row(
                            Modifier.fillMaxWidth().padding(16.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Both buttons read the local order, so a drag not yet saved still
                            // changes what plays. Shuffle sends a shuffled copy and starts at its
                            // first track.
                            Button(onClick = { playerViewModel.playTracks(localTracks.value, 0) }) { Text("Play") }
                            OutlinedButton(onClick = { playerViewModel.playTracks(localTracks.value.shuffled(), 0) }) { Text("Shuffle") }
                        }
                    }
                }
                val tracks = localTracks.value
                // Item keys come from slotIds and match the ReorderableItem key below.
                items(tracks.size, key = { slotIds.value[it] }) { index ->
                    val track = tracks[index]
                    ReorderableItem(reorderState, key = slotIds.value[index]) {
                        val rowMenuExpanded = remember { mutableStateOf(false) }
                        // The current track is matched by id, so a track listed twice marks both
                        // rows as current.
                        val isCurrentTrack = playerState.currentTrack?.id == track.id
                        // A downloaded track is never also shown as cached.
                        val isDownloaded = track.id in downloadState.downloadedTrackIds
                        val handle = NavidromePlaylistReorderHandle(this, viewModel, localTracks)
                        TrackRow(
                            track = track,
                            isCurrentTrack = isCurrentTrack,
                            isPlaying = isCurrentTrack && playerState.isPlaying,
                            isDownloaded = isDownloaded,
                            isCached = track.id in downloadState.cachedTrackIds && !isDownloaded,
                            downloadProgress = downloadState.trackProgressById[track.id],
                            action = NavidromePlaylistPlayAction(playerViewModel, index, localTracks),
                            overflowContent = {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    // The drag handle is not composed while uiState.isSaving is
                                    // true, so no new drag can start until the save finishes.
                                    if (!uiState.isSaving) handle()
                                    Box {
                                        IconButton(onClick = NavidromePlaylistShowRowMenu(rowMenuExpanded)) {
                                            NavidromeTrackMenuIconContent(showLightAffordance = false)
                                        }
                                        NavidromeTrackActionsMenu(
                                            expanded = rowMenuExpanded.value,
                                            onDismiss = NavidromePlaylistHideRowMenu(rowMenuExpanded),
                                            onPrimaryAction = NavidromePlaylistPlayFromRowMenu(playerViewModel, index, rowMenuExpanded, localTracks),
                                            onPlayNext = NavidromePlaylistPlayNextAction(playerViewModel, track, rowMenuExpanded),
                                            onAddToQueue = NavidromePlaylistAddToQueueAction(playerViewModel, track, rowMenuExpanded),
                                            primaryActionLabel = if (isCurrentTrack) "Play Again" else "Play",
                                            isDownloaded = isDownloaded,
                                            onToggleDownload = ToggleTrackDownloadAction(downloadsViewModel, track, rowMenuExpanded),
                                            onOpenAlbum = track.albumId?.let { NavidromePlaylistOpenAlbumAction(onOpenAlbum, it, rowMenuExpanded) },
                                            onOpenArtist = track.artistId?.let { NavidromePlaylistOpenArtistAction(onOpenArtist, it, rowMenuExpanded) },
                                            onShowDetails = NavidromePlaylistShowDetailsAction(track, rowMenuExpanded, trackDetailsTarget),
                                            extraActions = {
                                                AppDropdownMenuItem(
                                                    text = { Text("Add to Playlist") },
                                                    onClick = NavidromePlaylistAddToPlaylistAction(track, rowMenuExpanded, pendingPlaylistRequest),
                                                )
                                                AppDropdownMenuItem(
                                                    text = { Text("Remove from Playlist") },
                                                    onClick = NavidromePlaylistRemoveTrackAction(index, rowMenuExpanded, pendingTrackRemovalIndex),
                                                )
                                            },
                                        )
                                    }
                                }
                            },
                        )
                    }
                }
            }
            SnackbarHost(snackbarHostState, Modifier.align(Alignment.BottomCenter))
        }
    }

    // The details dialog clears its target when dismissed.
    trackDetailsTarget.value?.let { TrackDetailsDialog(it) { trackDetailsTarget.value = null } }
    pendingPlaylistRequest.value?.let { request ->
        NavidromePlaylistPickerDialog(request, onDismiss = { pendingPlaylistRequest.value = null })
    }
    // The index is looked up again in the local list. If it no longer fits, the request is cleared
    // and no dialog is shown.
    pendingTrackRemovalIndex.value?.let { index ->
        val track = localTracks.value.getOrNull(index)
        if (track == null) {
            pendingTrackRemovalIndex.value = null
        } else {
            AlertDialog(
                onDismissRequest = { pendingTrackRemovalIndex.value = null },
                title = { Text("Remove from playlist") },
                text = { Text("Remove \"${track.title}\" from this playlist?") },
                confirmButton = {
                    TextButton(onClick = {
                        pendingTrackRemovalIndex.value = null
                        viewModel.removeTrack(index, track.title)
                    }) { Text("Remove") }
                },
                dismissButton = {
                    TextButton(onClick = { pendingTrackRemovalIndex.value = null }) { Text("Cancel") }
                },
            )
        }
    }
    // The name is trimmed before renaming. The input was prefilled with the current name when the
    // menu opened this dialog.
    if (renaming) {
        NavidromePlaylistRenameDialog(nameInput, onDismiss = { renaming = false }) { name ->
            renaming = false
            viewModel.renamePlaylist(name.trim())
        }
    }
    // The dialog shows the current playlist name, or empty text if the detail is gone.
    if (deleting) {
        NavidromePlaylistDeleteDialog(detail?.playlist?.name.orEmpty(), onDismiss = { deleting = false }) {
            deleting = false
            viewModel.deletePlaylist()
        }
    }
}
