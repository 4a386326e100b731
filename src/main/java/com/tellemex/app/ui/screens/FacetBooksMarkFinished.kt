/*
 * Binds one book to a finished-toggle callback and passes the whole book, not just its id.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

internal class FacetBooksMarkFinished(
    private val onMarkFinishedToggle: (BookSummary) -> Unit,
    private val book: BookSummary
) : () -> Unit {
    override fun invoke() = onMarkFinishedToggle(book)
}
