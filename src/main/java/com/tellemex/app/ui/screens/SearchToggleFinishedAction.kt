/*
 * Flips a book's finished state by id: if hasFinishedProgress reports the captured book as
 * finished it is marked unfinished, otherwise it is marked finished.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.util.hasFinishedProgress

internal class SearchToggleFinishedAction(
    private val book: BookSummary,
    private val viewModel: SearchViewModel
) : () -> Unit {
    override fun invoke() {
        if (book.hasFinishedProgress()) {
            viewModel.markAsUnfinished(book.id)
        } else {
            viewModel.markAsFinished(book.id)
        }
    }
}
