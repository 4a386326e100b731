/*
 * Reads hasFinishedProgress on the BookItem's book and calls markAsUnfinished when it is true,
 * markAsFinished when false, so each call flips the state.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.util.hasFinishedProgress

class BrowseGrid5ToggleBookFinished(
    private val entry: BooksGridEntry,
    private val viewModel: BooksBrowseViewModel,
) : () -> Unit {
    override fun invoke() {
        if ((entry as BooksGridEntry.BookItem).book.hasFinishedProgress()) {
            // Smart cast from the condition makes entry.book readable without casting again.
            viewModel.markAsUnfinished(entry.book.id)
        } else {
            viewModel.markAsFinished(entry.book.id)
        }
    }
}
