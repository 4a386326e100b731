/*
 * Forwards a click to the view model's clearRecentSearchTerms as a no-argument callback.
 */
package com.tellemex.app.ui.screens.navidrome

internal class ClearRecentSearchesAction(
    private val viewModel: NavidromeSearchViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.clearRecentSearchTerms()
    }
}
