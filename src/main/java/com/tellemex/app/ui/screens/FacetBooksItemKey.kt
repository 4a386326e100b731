package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

/**
 * Maps a LazyColumn index to a key through the book at that index; index must be within items.
 */
internal class FacetBooksItemKey(
    private val key: (Any) -> Any,
    private val items: List<BookSummary>
) : (Int) -> Any {
    // LazyColumn calls the lambda with an index; lift it back to the BookSummary for the custom key.
    override fun invoke(index: Int): Any = key(items[index])
}
