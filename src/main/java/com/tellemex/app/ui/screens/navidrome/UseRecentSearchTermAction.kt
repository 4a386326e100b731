/*
 * A click callback for one recent search term that hands the term to the view model's
 * useRecentSearchTerm and then hides the soft keyboard.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.ui.platform.SoftwareKeyboardController

internal class UseRecentSearchTermAction(
    private val viewModel: NavidromeSearchViewModel,
    private val term: String,
    private val keyboardController: SoftwareKeyboardController?,
) : () -> Unit {
    override fun invoke() {
        viewModel.useRecentSearchTerm(term)
        // The controller may be null, and in that case only the term is applied.
        keyboardController?.hide()
    }
}
