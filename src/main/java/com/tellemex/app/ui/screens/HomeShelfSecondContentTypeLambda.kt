/*
 * Resolves an index to the content type of that book.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

class HomeShelfSecondContentTypeLambda(
    private val contentType: (BookSummary) -> Any?,
    private val items: List<BookSummary>,
): (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Out-of-range indexes throw before contentType runs.
        val book = items[index]
        return contentType(book)
    }
}
