/*
 * Bridges a per-book grid span function to the index-based form a lazy grid calls. Each call
 * fetches items[index] and passes it, with the unchanged span scope, to span. An index outside
 * items makes get throw.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.tellemex.app.core.model.BookSummary

class PlaylistGridSpanOf(
    private val span: Function2<LazyGridItemSpanScope, BookSummary, GridItemSpan>,
    private val items: List<BookSummary>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(item: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return this.span.invoke(item, this.items.get(index))
    }
}
