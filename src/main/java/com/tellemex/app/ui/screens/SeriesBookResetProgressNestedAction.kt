/*
 * A no-argument action that calls resetBookProgress on the view model with the captured book's id.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

internal class SeriesBookResetProgressNestedAction(
    private val viewModel: SeriesDetailViewModel,
    private val book: BookSummary,
) : Function0<Unit> {
    override fun invoke() {
        this.viewModel.resetBookProgress(this.book.id)
    }
}
