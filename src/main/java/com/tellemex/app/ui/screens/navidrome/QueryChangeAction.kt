/*
 * Passes each text change from the search field to the view model's onQueryChange.
 */
package com.tellemex.app.ui.screens.navidrome

internal class QueryChangeAction(
    private val viewModel: NavidromeSearchViewModel,
) : (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.onQueryChange(query)
    }
}
