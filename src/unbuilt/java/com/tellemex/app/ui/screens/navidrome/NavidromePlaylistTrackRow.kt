/*
 * Draws the overflow menu for one track row in a playlist screen and turns each menu choice into a
 * player call or a pending request. The class holds state that belongs to the caller: the shared
 * track list, the details target, the pending removal index and the pending playlist request.
 * Picking an item either calls NavidromePlayerViewModel directly or writes to one of those shared
 * states, then closes the menu. Whatever reads those states (a dialog, a confirmation or a picker)
 * acts on them elsewhere.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.PlaylistAdd
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tellemex.app.core.model.NavidromePlayerState
import com.tellemex.app.core.model.NavidromeTrack
import com.tellemex.app.ui.components.AppDropdownMenuItem

/**
 * trackListIdx is this track's position in localTracks.value. The play-next and removal actions
 * use that position, so it must match the list the caller shows.
 */
private class NavidromePlaylistTrackRow(
    private val playerViewModel: NavidromePlayerViewModel,
    private val localTracks: MutableState<List<NavidromeTrack>>,
    private val trackListIdx: Int,
    private val track: NavidromeTrack,
    private val playerState: State<NavidromePlayerState>,
    private val onOpenAlbum: (String) -> Unit,
    private val onOpenArtist: (String) -> Unit,
    private val trackDetailsTarget: MutableState<NavidromeTrack?>,
    private val pendingTrackRemovalIndex: MutableState<Int?>,
    private val pendingPlaylistRequest: MutableState<NavidromePlaylistSelectionRequest?>,
) {
    @Composable
    operator fun invoke() {
        // Each row remembers its own expanded flag, so opening one row's menu leaves the others
        // closed.
        val rowMenuExpanded = remember { mutableStateOf(false) }
        Box(contentAlignment = Alignment.TopStart) {
            IconButton(onClick = { rowMenuExpanded.value = true }) {
                Icon(Icons.Default.MoreVert, contentDescription = "Track actions")
            }
            // Play-next passes the whole list plus the index rather than just the track. The label
            // reads "Play Again" when the current track's id equals this track's id. For example,
            // if row 3 is already playing, its menu shows "Play Again".
            NavidromeTrackActionsMenu(
                expanded = rowMenuExpanded.value,
                onDismiss = { rowMenuExpanded.value = false },
                onPlayNext = {
                    playerViewModel.playAfterCurrent(localTracks.value, trackListIdx)
                    rowMenuExpanded.value = false
                },
                onAddToQueue = {
                    playerViewModel.addToQueue(listOf(track))
                    rowMenuExpanded.value = false
                },
                onFavorite = {
                    playerViewModel.toggleFavoriteTrack(track)
                    rowMenuExpanded.value = false
                },
                playLabel = if (playerState.value.currentTrack?.id == track.id) "Play Again" else "Play",
                isFavorited = track.id in playerViewModel.favoriteTrackIds.collectAsStateWithLifecycle().value,
                onViewAlbum = track.albumId?.let { albumId ->
                    {
                        // The let turns a null albumId into a null callback, so the menu gets no
                        // album action for that track. The artist action below works the same way.
                        onOpenAlbum(albumId)
                        rowMenuExpanded.value = false
                    }
                },
                onViewArtist = track.artistId?.let { artistId ->
                    {
                        onOpenArtist(artistId)
                        rowMenuExpanded.value = false
                    }
                },
                onViewDetails = {
                    trackDetailsTarget.value = track
                    rowMenuExpanded.value = false
                },
            ) {
                // This trailing lambda adds playlist-only items after the shared track actions.
                HorizontalDivider()
                // Only records the track in a request; choosing the target playlist happens
                // wherever pendingPlaylistRequest is read.
                AppDropdownMenuItem(
                    text = { Text("Add to Playlist") },
                    leadingIcon = { Icon(Icons.AutoMirrored.Default.PlaylistAdd, contentDescription = null) },
                    onClick = {
                        pendingPlaylistRequest.value = NavidromePlaylistSelectionRequest(track)
                        rowMenuExpanded.value = false
                    },
                )
                // Stores the row index, not the track, so a duplicate track elsewhere in the
                // playlist is not matched by id.
                AppDropdownMenuItem(
                    text = { Text("Remove from Playlist") },
                    leadingIcon = { Icon(Icons.Default.Delete, contentDescription = null) },
                    onClick = {
                        pendingTrackRemovalIndex.value = trackListIdx
                        rowMenuExpanded.value = false
                    },
                )
            }
        }
    }
}
