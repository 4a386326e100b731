/*
 * A click handler for a search result row that closes the row's menu, commits the search query and
 * then opens the album with the given id.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState

internal class SearchTrackOpenAlbumAction(
    private val viewModel: NavidromeSearchViewModel,
    private val onOpenAlbum: (String) -> Unit,
    private val albumId: String,
    private val rowMenuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        rowMenuExpanded.value = false
        // Commit the query before leaving the screen so the search is kept.
        viewModel.commitCurrentQuery()
        onOpenAlbum(albumId)
    }
}
