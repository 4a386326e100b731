/*
 * Zero-argument action that passes the captured book's id to viewModel.toggleDownload when
 * invoked.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

internal class GenreDetailToggleDownloadAlternateAction(
    private val viewModel: GenreDetailViewModel,
    private val book: BookSummary
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleDownload(book.id)
    }
}
