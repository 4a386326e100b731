/*
 * Renders one row of a reorderable lazy playlist. Given a list index, it takes the slot id and
 * track from items, wraps the row in a ReorderableItem keyed by that slot id, and shows a
 * TrackRow. Player and download state are read through State holders each time the row composes,
 * so its flags follow playback and downloads. A tap plays the shared local track list from the
 * row's position, and the drag handle saves the local track order when a drag stops.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DragHandle
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.tellemex.app.core.model.NavidromePlayerState
import com.tellemex.app.core.model.NavidromeTrack

import kotlin.Pair

import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

private class NavidromePlaylistItemContent(
    private var items: List<Pair<Int, NavidromeTrack>>,
    private var reorderableLazyListState: ReorderableLazyListState,
    private var slotIdsDelegate: MutableState<List<Int>>,
    private var playerViewModel: NavidromePlayerViewModel,
    private var localTracksDelegate: MutableState<List<NavidromeTrack>>,
    private var canReorder: Boolean,
    private var playerStateDelegate: State<NavidromePlayerState>,
    private var downloadUiStateDelegate: State<NavidromeDownloadsUiState>,
    private var viewModel: NavidromePlaylistDetailViewModel,
    private var onOpenAlbum: (String) -> Unit,
    private var onOpenArtist: (String) -> Unit,
    private var trackDetailsTargetDelegate: MutableState<NavidromeTrack?>,
    private var pendingTrackRemovalIndexDelegate: MutableState<Int?>,
    private var pendingPlaylistRequestDelegate: MutableState<NavidromePlaylistSelectionRequest?>
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        i: Int
    ) {
        // Each pair holds the slot id used as the reorder key and the track to show; when that id
        // is absent from slotIdsDelegate, indexOf gives -1, and that value is passed on as the
        // play and menu index.
        val (nodeId, track) = items[i]
        // Position of this row's slot in the current (possibly reordered) list
        val index = slotIdsDelegate.value.indexOf(nodeId)

        // Keying on the slot id rather than the list position lets the reorder library follow a
        // row while it moves; isDragging is not used here.
        scope.ReorderableItem(reorderableLazyListState, key = nodeId) { isDragging ->
            val isCurrent = playerStateDelegate.value.currentTrack?.id == track.id
            val isPlaying = isCurrent && playerStateDelegate.value.isPlaying
            val isDownloaded = track.id in downloadUiStateDelegate.value.downloadedTrackIds
            // A track counts as cached only when it is not also downloaded, so the two flags never
            // both hold: an id found in both sets shows as downloaded only.
            val isCached =
                track.id in downloadUiStateDelegate.value.cachedTrackIds && track.id !in downloadUiStateDelegate.value.downloadedTrackIds
            // Null when there is no progress entry for this track.
            val progress = downloadUiStateDelegate.value.trackProgressById[track.id]
            // The play lambda is remembered per view model, state holder and index, so it is
            // rebuilt when the row's position changes; it reads localTracksDelegate.value only
            // when invoked, so it picks up the latest order.
            val itemAction = remember(playerViewModel, localTracksDelegate, index) {
                {
                    playerViewModel.playPlaylistTrack(localTracksDelegate.value, index)
                    Unit
                }
            }
            // Only reorderable lists get a drag handle, and otherwise TrackRow receives null. The
            // button's onClick does nothing because dragging goes through draggableHandle, and
            // onDragStopped saves the current local track order each time a drag ends.
            val handle: (@Composable () -> Unit)? = if (canReorder) {
                {
                    IconButton(
                        onClick = { },
                        modifier = Modifier.draggableHandle(
                            onDragStopped = { viewModel.saveTrackOrder(localTracksDelegate.value) }
                        )
                    ) {
                        Icon(
                            imageVector = Icons.Outlined.DragHandle,
                            contentDescription = "Reorder",
                            modifier = Modifier.size(18.dp)
                        )
                    }
                }
            } else null

            TrackRow(
                track = track,
                isCurrent = isCurrent,
                isPlaying = isPlaying,
                isDownloaded = isDownloaded,
                isCached = isCached,
                progress = progress,
                onClick = itemAction,
                dragHandle = handle,
                menuContent = TrackRowMenuContentLambda(
                    playerViewModel,
                    localTracksDelegate,
                    index,
                    track,
                    playerStateDelegate,
                    onOpenAlbum,
                    onOpenArtist,
                    trackDetailsTargetDelegate,
                    pendingTrackRemovalIndexDelegate,
                    pendingPlaylistRequestDelegate
                )
            )
        }
    }
}
