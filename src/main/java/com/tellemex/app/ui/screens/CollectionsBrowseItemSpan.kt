/*
 * Adapts a per-item grid span lambda into the index-based form used for lazy grid spans, resolving
 * each index through items.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class CollectionsBrowseItemSpan<T>(
    private val span: Function2<LazyGridItemSpanScope, T, GridItemSpan>,
    private val items: List<T>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(p1: LazyGridItemSpanScope, p2: Int): GridItemSpan {
        // The span scope is passed through unchanged; only the index is replaced by its item.
        return span(p1, items.get(p2))
    }
}
