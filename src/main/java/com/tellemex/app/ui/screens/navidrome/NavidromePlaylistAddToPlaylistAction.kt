/*
 * Closes the track row's menu and then stores a playlist-selection request built from this track
 * in pendingPlaylistRequest; no playlist is changed here.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState
import com.tellemex.app.core.model.NavidromeTrack

internal class NavidromePlaylistAddToPlaylistAction(
    private val track: NavidromeTrack,
    private val rowMenuExpanded: MutableState<Boolean>,
    private val pendingPlaylistRequest: MutableState<NavidromePlaylistSelectionRequest?>,
) : () -> Unit {
    override fun invoke() {
        rowMenuExpanded.value = false
        // Setting this non-null is the only output; whatever reads pendingPlaylistRequest decides
        // what happens next.
        pendingPlaylistRequest.value = track.toPlaylistSelectionRequest()
    }
}
