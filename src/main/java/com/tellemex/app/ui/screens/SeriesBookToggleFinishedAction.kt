/*
 * A no-argument action that flips a book's finished state: when hasFinishedStatusProgress is true
 * for the book it calls markAsUnfinished, otherwise markAsFinished, each with the book's id.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

internal class SeriesBookToggleFinishedAction(
    private val book: BookSummary,
    private val viewModel: SeriesDetailViewModel,
) : Function0<Unit> {
    override fun invoke() {
        if (hasFinishedStatusProgress(this.book)) this.viewModel.markAsUnfinished(this.book.id) else this.viewModel.markAsFinished(
            this.book.id
        )
    }
}
