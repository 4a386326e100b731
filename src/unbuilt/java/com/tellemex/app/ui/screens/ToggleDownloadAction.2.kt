/*
 * Wraps a toggle-download click for one book, calling the view model's toggleDownload with that
 * book's id.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

@Suppress("ktlint:standard:property-naming")
private class ToggleDownloadAction(
    private val viewModel: SeriesDetailViewModel,
    private val book: BookSummary,
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleDownload(book.id)
    }
}
