/*
 * Wraps a book click as a no-argument function that passes the book's id to onBookClick.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

internal class CollectionBookClick(
    private val onBookClick: (String) -> Unit,
    private val book: BookSummary,
) : () -> Unit {
    override fun invoke() {
        onBookClick(book.id)
    }
}
