/*
 * Asks the view model to toggle the download for the entry's book id; the entry must be a
 * BookItem.
 */
package com.tellemex.app.ui.screens

internal class ToggleDownloadAction2(
    private val viewModel: AuthorDetailViewModel,
    private val entry: AuthorDisplayEntry,
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleDownload((entry as AuthorDisplayEntry.BookItem).book.id)
    }
}
