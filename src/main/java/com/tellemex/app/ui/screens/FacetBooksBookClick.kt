/*
 * Binds one book to a click callback, so a call with no arguments passes its id.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

internal class FacetBooksBookClick(
    private val onBookClick: (String) -> Unit,
    private val book: BookSummary
) : () -> Unit {
    override fun invoke() = onBookClick(book.id)
}
