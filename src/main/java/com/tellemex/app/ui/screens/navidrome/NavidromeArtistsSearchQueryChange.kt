/*
 * A string callback that forwards each new search query to the view model's onSearchQueryChange.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeArtistsSearchQueryChange(
    private val viewModel: NavidromeArtistsViewModel
) : (String) -> Unit {
    override fun invoke(p1: String) {
        viewModel.onSearchQueryChange(p1)
    }
}
