/*
 * Maps a list index to that book's content type.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

class HomeShelfContentTypeLambda(
    private val contentType: (BookSummary) -> Any?,
    private val items: List<BookSummary>,
): (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An index outside the list's bounds throws.
        val book = items[index]
        return contentType(book)
    }
}
