/*
 * Flips a book's finished state, choosing markAsUnfinished or markAsFinished for its id from what
 * hasFinishedStatusProgress reports.
 */
package com.tellemex.app.ui.screens

internal class ToggleFinishedAction(
    private val entry: AuthorDisplayEntry,
    private val viewModel: AuthorDetailViewModel,
) : () -> Unit {
    override fun invoke() {
        // Each cast throws ClassCastException unless entry is a BookItem, so only book entries may
        // use this action.
        if (hasFinishedStatusProgress(book = (entry as AuthorDisplayEntry.BookItem).book)) {
            viewModel.markAsUnfinished((entry as AuthorDisplayEntry.BookItem).book.id)
        } else {
            viewModel.markAsFinished((entry as AuthorDisplayEntry.BookItem).book.id)
        }
    }
}
