/*
 * Draws the drag-handle icon for a playlist row inside a reorderable list. The icon's modifier
 * makes it the drag handle for its item scope, and when a drag stops it sends the current local
 * track order to the detail view model.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DragHandle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.tellemex.app.core.model.NavidromeTrack
import sh.calvin.reorderable.ReorderableCollectionItemScope

internal class NavidromePlaylistReorderHandle(
    private val scope: ReorderableCollectionItemScope,
    private val viewModel: NavidromePlaylistDetailViewModel,
    private val localTracks: MutableState<List<NavidromeTrack>>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The handle is only an icon; its drag behaviour comes entirely from the modifier.
        Icon(
            imageVector = Icons.Rounded.DragHandle,
            contentDescription = "Drag to reorder",
            modifier = with(scope) {
                // Persist the new track order once the drag ends
                Modifier.draggableHandle(
                    onDragStopped = { viewModel.reorderTracks(localTracks.value) },
                )
            },
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
