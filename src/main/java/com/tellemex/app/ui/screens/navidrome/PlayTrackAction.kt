/*
 * A click callback for one search result track that calls commitCurrentQuery and then asks the
 * player view model to play the result tracks from index.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.State

internal class PlayTrackAction(
    private val viewModel: NavidromeSearchViewModel,
    private val playerViewModel: NavidromePlayerViewModel,
    private val index: Int,
    private val uiState: State<NavidromeSearchUiState>,
) : () -> Unit {
    override fun invoke() {
        viewModel.commitCurrentQuery()
        playerViewModel.playTracks(
            tracks = searchUiStateValue(uiState).results.tracks,
            startIndex = index,
        )
    }
}
