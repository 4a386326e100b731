/*
 * A no-argument action that flips a book's finished state: markAsUnfinished when
 * hasFinishedStatusProgress holds for the book, else markAsFinished, both given the book's id.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

internal class SeriesBookToggleFinishedNestedAction(
    private val book: BookSummary,
    private val viewModel: SeriesDetailViewModel,
) : Function0<Unit> {
    override fun invoke() {
        if (hasFinishedStatusProgress(this.book)) this.viewModel.markAsUnfinished(this.book.id) else this.viewModel.markAsFinished(
            this.book.id
        )
    }
}
