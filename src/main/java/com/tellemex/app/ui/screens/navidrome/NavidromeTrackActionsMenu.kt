/*
 * Appends a divider and an add-to-playlist item to a track row's dropdown column; clicking the
 * item collapses the menu and stores a playlist selection request built from the track.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.tellemex.app.core.model.NavidromeTrack
import com.tellemex.app.ui.components.AppDropdownMenuItem

// Extra menu content: a divider followed by the "add to playlist" entry.
@Composable
internal fun ColumnScope.NavidromeTrackActionsMenu(
    track: NavidromeTrack,
    rowMenuExpanded: MutableState<Boolean>,
    pendingPlaylistRequest: MutableState<NavidromePlaylistSelectionRequest?>,
) {
    HorizontalDivider()
    // The click opens nothing itself: it writes the request into shared state, and whatever reads
    // pendingPlaylistRequest decides what to show next.
    AppDropdownMenuItem(
        text = navidromeMenuLabel,
        onClick = {
            rowMenuExpanded.value = false
            pendingPlaylistRequest.value = track.toPlaylistSelectionRequest()
        },
        trailingIcon = navidromeMenuTrailing,
    )
}
