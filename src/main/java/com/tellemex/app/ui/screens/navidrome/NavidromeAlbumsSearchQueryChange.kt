/*
 * Forwards each search query string unchanged to the albums view model's onSearchQueryChange.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeAlbumsSearchQueryChange(
    private val viewModel: NavidromeAlbumsViewModel,
) : (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.onSearchQueryChange(query)
    }
}
