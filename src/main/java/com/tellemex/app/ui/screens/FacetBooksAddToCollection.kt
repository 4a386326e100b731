/*
 * Binds one book to an add-to-collection callback, so a call with no arguments passes that book's
 * id.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

internal class FacetBooksAddToCollection(
    private val onAddToCollection: (String) -> Unit,
    private val book: BookSummary
) : () -> Unit {
    override fun invoke() = onAddToCollection(book.id)
}
