/*
 * Starts playback of the playlist's current local track list from this row's index.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState
import com.tellemex.app.core.model.NavidromeTrack

internal class NavidromePlaylistPlayAction(
    private val playerViewModel: NavidromePlayerViewModel,
    private val trackListIdx: Int,
    private val localTracks: MutableState<List<NavidromeTrack>>,
) : () -> Unit {
    override fun invoke() {
        // localTracks.value is read when the action runs, not when it was built, so a reordered
        // list is played in its new order.
        playerViewModel.playTracks(localTracks.value, trackListIdx)
    }
}
