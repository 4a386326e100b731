/*
 * Row-menu variant of the play action: closes the menu, then plays the local track list from this
 * row's index.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState
import com.tellemex.app.core.model.NavidromeTrack

internal class NavidromePlaylistPlayFromRowMenu(
    private val playerViewModel: NavidromePlayerViewModel,
    private val trackListIdx: Int,
    private val rowMenuExpanded: MutableState<Boolean>,
    private val localTracks: MutableState<List<NavidromeTrack>>,
) : () -> Unit {
    override fun invoke() {
        // The menu is closed first, so it is already collapsed when playback starts.
        rowMenuExpanded.value = false
        // The list is read at call time, so any reordering done before the click is reflected.
        playerViewModel.playTracks(localTracks.value, trackListIdx)
    }
}
