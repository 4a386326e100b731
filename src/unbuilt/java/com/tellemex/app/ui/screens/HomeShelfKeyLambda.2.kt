/*
 * Turns a per-book key function into an index-based lookup.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

class HomeShelfKeyLambda(
    private val key: (BookSummary) -> Any,
    private val items: List<BookSummary>,
): (Int) -> Any? {
    /**
     * Narrows the return to non-null, matching key's type.
     */
    override fun invoke(index: Int): Any {
        val book = items[index]
        return key(book)
    }
}
