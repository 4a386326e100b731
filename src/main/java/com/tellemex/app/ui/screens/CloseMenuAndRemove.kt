/*
 * Menu callback that collapses the dropdown and then asks the downloads view model to remove this
 * book's download by id.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.MutableState
import com.tellemex.app.core.model.BookSummary

internal class CloseMenuAndRemove(
    private val viewModel: DownloadsViewModel,
    private val book: BookSummary,
    private val menuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuExpanded.value = false
        viewModel.removeDownload(book.id)
    }
}
