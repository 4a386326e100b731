/*
 * Shows a three-dot button that opens a per-track actions menu. A single remembered flag holds
 * whether the menu is open, and every action clears it before handing off to the search, player or
 * downloads view models or to the caller's navigation callbacks. One extra entry passes a
 * one-track playlist selection request to the caller.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.tellemex.app.core.model.NavidromePlayerState
import com.tellemex.app.core.model.NavidromeTrack

@Composable
private fun NavidromeTrackMenuContent(
    viewModel: NavidromeSearchViewModel,
    playerViewModel: NavidromePlayerViewModel,
    uiState: NavidromeSearchUiState,
    index: Int,
    track: NavidromeTrack,
    downloadsViewModel: NavidromeDownloadsViewModel,
    playerState: NavidromePlayerState,
    downloadUiState: NavidromeDownloadsUiState,
    onOpenAlbum: (String) -> Unit,
    onOpenArtist: (String) -> Unit,
    onRequestPlaylistSelection: (NavidromePlaylistSelectionRequest) -> Unit,
) {
    // Remembered, so the open flag survives recomposition of this item but starts false again
    // whenever the composable re-enters composition.
    var menuOpen by remember { mutableStateOf(false) }
    Box {
        IconButton(onClick = { menuOpen = true }) { Text("⋮") }
        // Play starts from uiState.visibleTracks at index, so index must be this track's position
        // in that list. The label becomes Play Again when the player's current track has the same
        // id.
        NavidromeTrackActionsMenu(
            expanded = menuOpen,
            onDismissRequest = { menuOpen = false },
            onPlay = {
                menuOpen = false
                viewModel.playTrack(playerViewModel, uiState.visibleTracks, index)
            },
            onPlayNext = {
                menuOpen = false
                playerViewModel.playNext(track)
            },
            onAddToQueue = {
                menuOpen = false
                playerViewModel.addToQueue(track)
            },
            playLabel = if (playerState.currentTrack?.id == track.id) "Play Again" else "Play",
            isDownloaded = downloadUiState.downloadedTrackIds.contains(track.id),
            onDownload = {
                menuOpen = false
                downloadsViewModel.downloadTrack(track)
            },
            onOpenAlbum = track.albumId?.let { albumId ->
                {
                    // This lambda exists only when albumId is non-null; a track without one passes
                    // null for onOpenAlbum.
                    menuOpen = false
                    viewModel.onSelectAlbum(albumId, onOpenAlbum)
                }
            },
            onOpenArtist = track.artistId?.let { artistId ->
                {
                    // Likewise, a track with no artistId passes null for onOpenArtist.
                    menuOpen = false
                    viewModel.onSelectArtist(artistId, onOpenArtist)
                }
            },
        ) {
            // Extra menu entry for adding the track to a playlist
            DropdownMenuItem(
                text = { Text("Add to Playlist") },
                onClick = {
                    menuOpen = false
                    onRequestPlaylistSelection(
                        NavidromePlaylistSelectionRequest.tracksList(
                            title = "Add Track To Playlist",
                            rawTracks = listOf(track),
                        ),
                    )
                },
            )
        }
    }
}
