/*
 * Renders one recent-search row, chosen by index. It pairs the stored term with a remembered
 * action that applies the term through the search view model and the keyboard controller, which
 * may be null.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class NavidromeSearchRecentItemContent(
    private val items: List<String>,
    private val viewModel: NavidromeSearchViewModel,
    private val keyboardController: SoftwareKeyboardController?
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // The action is remembered per view model, term and controller, so recomposition reuses
        // the same action until the term at this index changes.
        val action = remember(viewModel, item, keyboardController) {
            UseRecentSearchTermAction(
                viewModel = viewModel,
                term = item,
                keyboardController = keyboardController
            )
        }
        SearchRecentRow(query = item, action = action)
    }
}
