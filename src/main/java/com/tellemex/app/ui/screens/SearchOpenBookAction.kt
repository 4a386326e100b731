/*
 * Calls commitCurrentQuery on the view model first, then passes the book's id to the book click
 * callback.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

internal class SearchOpenBookAction(
    private val viewModel: SearchViewModel,
    private val onBookClick: (String) -> Unit,
    private val book: BookSummary
) : () -> Unit {
    override fun invoke() {
        viewModel.commitCurrentQuery()
        onBookClick(book.id)
    }
}
