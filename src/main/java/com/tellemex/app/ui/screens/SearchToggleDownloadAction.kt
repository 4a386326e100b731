/*
 * Click action that asks the view model to toggle the download of this book by id.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

internal class SearchToggleDownloadAction(
    private val viewModel: SearchViewModel,
    private val book: BookSummary
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleDownload(book.id)
    }
}
