/*
 * Draws the menu button at the end of one queue row and the dropdown of track actions it opens. A
 * local flag holds whether the menu is open. Each menu action first closes the menu, then passes
 * the row's track, queue index, album id or artist id to a callback from the caller. The download,
 * album and artist entries get a null handler when their callback or id is missing. The remove
 * entry appears only on rows other than the current one.
 */
package com.tellemex.app.ui.screens.navidrome

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment

/**
 * `context` is used only to show the Toast when a removal fails. `onRemoveFromQueueTrack` reports
 * through its Boolean result whether the removal worked.
 */
@Composable
private fun QueueItemTrailingContent(
    queueItem: NavidromeQueuePreviewItem,
    isCurrent: Boolean,
    isPlaying: Boolean,
    onPlayPause: () -> Unit,
    onSelectTrack: (Int) -> Unit,
    onPlayNextTrack: (com.tellemex.app.core.model.NavidromeTrack) -> Unit,
    onAddTrackToQueue: (com.tellemex.app.core.model.NavidromeTrack) -> Unit,
    downloadedTrackIds: Set<String>,
    onToggleDownload: ((com.tellemex.app.core.model.NavidromeTrack) -> Unit)?,
    onShowTrackDetails: (com.tellemex.app.core.model.NavidromeTrack) -> Unit,
    showLightMenuAffordance: Boolean,
    onOpenAlbum: (String) -> Unit,
    onOpenArtist: (String) -> Unit,
    onRemoveFromQueueTrack: (Int) -> Boolean,
    context: Context,
) {
    // `remember` keeps the open state across recompositions of this row. The menu starts closed,
    // and each row keeps its own state.
    var menuExpanded by remember { mutableStateOf(false) }
    Box(contentAlignment = Alignment.TopStart) {
        // The button toggles the menu, so tapping it again while the menu is open closes it.
        IconButton(
            onClick = { menuExpanded = !menuExpanded },
        ) {
            NavidromeTrackMenuIconContent(showLightAffordance = showLightMenuAffordance)
        }
        NavidromeTrackActionsMenu(
            expanded = menuExpanded,
            onDismiss = { menuExpanded = false },
            onPrimaryAction = {
                menuExpanded = false
                if (isCurrent) {
                    // On the current row the primary action toggles playback. The label below is
                    // "Pause" while playing, "Resume" when paused and "Play Now" on any other row.
                    onPlayPause()
                } else {
                    // Other rows are selected by queue position rather than track id, so if the
                    // same track appears twice, the tapped entry is the one chosen.
                    onSelectTrack(queueItem.queueIndex)
                }
            },
            onPlayNext = {
                menuExpanded = false
                onPlayNextTrack(queueItem.track)
            },
            onAddToQueue = {
                menuExpanded = false
                onAddTrackToQueue(queueItem.track)
            },
            primaryActionLabel = if (isCurrent && isPlaying) "Pause" else if (isCurrent) "Resume" else "Play Now",
            downloadDisabled = queueItem.track.id.startsWith("radio:"),
            isDownloaded = downloadedTrackIds.contains(queueItem.track.id),
            onToggleDownload = onToggleDownload?.let { action ->
                {
                    // Download is marked disabled for ids starting with "radio:". The handler
                    // itself is null whenever `onToggleDownload` was not supplied.
                    menuExpanded = false
                    action(queueItem.track)
                }
            },
            onOpenAlbum = queueItem.track.albumId?.let { albumId ->
                {
                    // The album handler is null when the track has no `albumId`. The artist
                    // handler below follows the same rule with `artistId`.
                    menuExpanded = false
                    onOpenAlbum(albumId)
                }
            },
            onOpenArtist = queueItem.track.artistId?.let { artistId ->
                {
                    menuExpanded = false
                    onOpenArtist(artistId)
                }
            },
            onShowDetails = {
                menuExpanded = false
                onShowTrackDetails(queueItem.track)
            },
            extraActions = if (isCurrent) null else {
                {
                    // `extraActions` is null for the current row, so only other rows get this
                    // entry.
                    DropdownMenuItem(
                        text = { Text("Remove from queue") },
                        onClick = {
                            menuExpanded = false
                            val removed = onRemoveFromQueueTrack(queueItem.queueIndex)
                            if (!removed) {
                                // A false result from the callback shows a short Toast. A true
                                // result needs nothing more here, and the menu has already closed.
                                Toast.makeText(context, "Unable to remove track from queue", Toast.LENGTH_SHORT).show()
                            }
                        },
                    )
                }
            },
        )
    }
}
