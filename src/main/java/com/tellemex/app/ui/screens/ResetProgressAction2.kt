/*
 * Asks the view model to reset progress for the entry's book id; the entry must be a BookItem.
 */
package com.tellemex.app.ui.screens

internal class ResetProgressAction2(
    private val viewModel: AuthorDetailViewModel,
    private val entry: AuthorDisplayEntry,
) : () -> Unit {
    override fun invoke() {
        viewModel.resetBookProgress((entry as AuthorDisplayEntry.BookItem).book.id)
    }
}
