/*
 * A no-argument callable that asks CollectionDetailViewModel to reset the captured book's
 * progress, using its id.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

internal class CollectionBookReset(
    private val viewModel: CollectionDetailViewModel,
    private val book: BookSummary,
) : () -> Unit {
    override fun invoke() {
        viewModel.resetBookProgress(book.id)
    }
}
