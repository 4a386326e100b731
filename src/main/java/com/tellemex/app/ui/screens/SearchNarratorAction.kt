/*
 * Calls commitCurrentQuery on the view model first, then hands the narrator's name, not an id, to
 * the narrator click callback.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.NamedEntitySummary

internal class SearchNarratorAction(
    private val viewModel: SearchViewModel,
    private val onNarratorClick: (String) -> Unit,
    private val narrator: NamedEntitySummary
) : () -> Unit {
    override fun invoke() {
        viewModel.commitCurrentQuery()
        onNarratorClick(narrator.name)
    }
}
