/*
 * Binds one book to a reset-progress callback, so a call with no arguments passes that book's id.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

internal class FacetBooksResetProgress(
    private val onResetProgress: (String) -> Unit,
    private val book: BookSummary
) : () -> Unit {
    override fun invoke() = onResetProgress(book.id)
}
