/*
 * Click action that asks the view model to clear all recent search terms.
 */
package com.tellemex.app.ui.screens

internal class SearchClearRecentTermsAction(
    private val viewModel: SearchViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.clearRecentSearchTerms()
    }
}
