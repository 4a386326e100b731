/*
 * A click handler for a search result row that closes the row's menu, commits the query and asks
 * the player to play the current result tracks from the row's index. It holds the state object
 * rather than a snapshot of the list.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class SearchTrackPlayAction(
    private val viewModel: NavidromeSearchViewModel,
    private val playerViewModel: NavidromePlayerViewModel,
    private val index: Int,
    private val rowMenuExpanded: MutableState<Boolean>,
    private val uiState: State<NavidromeSearchUiState>,
) : () -> Unit {
    override fun invoke() {
        rowMenuExpanded.value = false
        // Commit the query before playback so the search that led to this track is kept.
        viewModel.commitCurrentQuery()
        // Reads the results at click time, so index must still point into the current track list.
        playerViewModel.playTracks(
            uiState.value.results.tracks,
            index,
        )
    }
}
