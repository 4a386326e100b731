/*
 * A no-argument callable that asks CollectionDetailViewModel to remove the captured book,
 * identified by its id.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

internal class CollectionBookRemove(
    private val viewModel: CollectionDetailViewModel,
    private val book: BookSummary,
) : () -> Unit {
    override fun invoke() {
        viewModel.removeBook(book.id)
    }
}
