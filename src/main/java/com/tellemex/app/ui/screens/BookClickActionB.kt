/*
 * Zero-argument callback object that hands the captured book's id to the supplied click handler.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

internal class BookClickActionB(
    private val onBookClick: (String) -> Unit,
    private val book: BookSummary,
) : () -> Unit {
    override fun invoke() {
        onBookClick(book.id)
    }
}
