/*
 * Callback that flips a book between finished and unfinished, choosing markAsUnfinished if
 * book.hasFinishedProgress() holds and markAsFinished otherwise, keyed by book.id.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.util.hasFinishedProgress

internal class GenreDetailMarkFinishedAlternateAction(
    private val book: BookSummary,
    private val viewModel: GenreDetailViewModel
) : () -> Unit {
    override fun invoke() {
        if (book.hasFinishedProgress()) {
            viewModel.markAsUnfinished(book.id)
        } else {
            viewModel.markAsFinished(book.id)
        }
    }
}
