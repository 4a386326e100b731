/*
 * Adapts a per-item span function to the grid's index-based span form. It passes the scope through
 * unchanged, together with the book at that index.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.tellemex.app.core.model.BookSummary

/**
 * Being private, this class can only be built by code in this file.
 */
private class CollectionGridSpanWrapper(
    private val span: (LazyGridItemSpanScope, Any) -> GridItemSpan,
    private val items: List<BookSummary>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(scope, items[index])
    }
}
