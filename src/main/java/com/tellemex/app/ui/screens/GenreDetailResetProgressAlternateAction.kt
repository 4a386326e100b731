/*
 * Zero-argument action that calls resetBookProgress on the view model with the captured book's id.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

internal class GenreDetailResetProgressAlternateAction(
    private val viewModel: GenreDetailViewModel,
    private val book: BookSummary
) : () -> Unit {
    override fun invoke() {
        viewModel.resetBookProgress(book.id)
    }
}
