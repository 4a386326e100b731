/*
 * Renders the series summary at an index as a row labelled with its name; clicking commits the
 * current query, then passes that name to the callback.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.tellemex.app.core.model.NamedEntitySummary

internal class SearchSeriesItem(
    private val items: List<Any?>,
    private val viewModel: SearchViewModel,
    private val onSeriesClick: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Any element of another type throws on this cast.
        val summary = items[index] as NamedEntitySummary
        SearchEntityRow(
            label = summary.name,
            onClick = {
                viewModel.commitCurrentQuery()
                onSeriesClick(summary.name)
            }
        )
    }
}
