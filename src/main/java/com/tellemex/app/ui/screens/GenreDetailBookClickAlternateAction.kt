/*
 * Zero-argument click callback that forwards the captured book's id to onBookClick each time it
 * runs.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

internal class GenreDetailBookClickAlternateAction(
    private val onBookClick: (String) -> Unit,
    private val book: BookSummary
) : () -> Unit {
    override fun invoke() {
        onBookClick(book.id)
    }
}
