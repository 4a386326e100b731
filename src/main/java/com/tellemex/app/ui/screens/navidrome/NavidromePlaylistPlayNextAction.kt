/*
 * Closes the row menu, then asks the player view model to play this single track next.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState
import com.tellemex.app.core.model.NavidromeTrack

internal class NavidromePlaylistPlayNextAction(
    private val playerViewModel: NavidromePlayerViewModel,
    private val track: NavidromeTrack,
    private val rowMenuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        rowMenuExpanded.value = false
        // The track is wrapped in a one-element list because playTracksNext takes a list.
        playerViewModel.playTracksNext(listOf(track))
    }
}
