/*
 * Relays every search text change to the songs view model as a one-argument callback.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeSongsSearchQueryHandler(
    private val viewModel: NavidromeSongsViewModel,
) : (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.onSearchQueryChange(query)
    }
}
