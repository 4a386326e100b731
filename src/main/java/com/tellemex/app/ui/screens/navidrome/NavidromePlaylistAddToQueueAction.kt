/*
 * Closes the row menu, then appends this one track to the player's queue through the player view
 * model.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState
import com.tellemex.app.core.model.NavidromeTrack

internal class NavidromePlaylistAddToQueueAction(
    private val playerViewModel: NavidromePlayerViewModel,
    private val track: NavidromeTrack,
    private val rowMenuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        rowMenuExpanded.value = false
        // The track is wrapped in a one-element list because addTracksToQueue takes a list.
        playerViewModel.addTracksToQueue(listOf(track))
    }
}
