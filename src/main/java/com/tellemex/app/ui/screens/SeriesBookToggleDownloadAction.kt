/*
 * A no-argument action that calls toggleDownload on the view model with the captured book's id.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

internal class SeriesBookToggleDownloadAction(
    private val viewModel: SeriesDetailViewModel,
    private val book: BookSummary,
) : Function0<Unit> {
    override fun invoke() {
        this.viewModel.toggleDownload(this.book.id)
    }
}
