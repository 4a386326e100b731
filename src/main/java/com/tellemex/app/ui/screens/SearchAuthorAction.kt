/*
 * Calls commitCurrentQuery on the view model first, then hands the author's name, not an id, to
 * the author click callback.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.NamedEntitySummary

internal class SearchAuthorAction(
    private val viewModel: SearchViewModel,
    private val onAuthorClick: (String) -> Unit,
    private val author: NamedEntitySummary
) : () -> Unit {
    override fun invoke() {
        viewModel.commitCurrentQuery()
        onAuthorClick(author.name)
    }
}
