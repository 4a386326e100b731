/*
 * Asks the view model to reset progress for the BookItem entry's book id.
 */
package com.tellemex.app.ui.screens

class BrowseGrid4ResetBookProgress(
    private val viewModel: BooksBrowseViewModel,
    private val entry: BooksGridEntry,
) : () -> Unit {
    override fun invoke() = viewModel.resetBookProgress((entry as BooksGridEntry.BookItem).book.id)
}
