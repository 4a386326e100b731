/*
 * Renders the recent term at an index as a row whose click passes the term to the view model, then
 * hides the keyboard when a controller exists.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class SearchRecentTermItem(
    private val items: List<Any?>,
    private val viewModel: SearchViewModel,
    private val keyboardController: SoftwareKeyboardController?
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Elements must be String; anything else, null included, throws on this cast.
        val term = items[index] as String
        SearchRecentRow(
            term = term,
            onClick = {
                viewModel.useRecentSearchTerm(term)
                keyboardController?.hide()
            }
        )
    }
}
