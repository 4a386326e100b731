/*
 * Adapts a span function over entries to the grid's scope-and-index form, so each cell's width is
 * chosen from its own entry.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class BrowseGridSpan(
    private val span: (LazyGridItemSpanScope, BooksGridEntry) -> GridItemSpan,
    private val items: List<BooksGridEntry>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(scope, items[index])
    }
}
