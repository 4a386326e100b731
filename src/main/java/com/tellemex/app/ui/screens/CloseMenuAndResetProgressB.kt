/*
 * Invoked from a menu item, it clears the expanded state to hide the dropdown and then resets
 * progress for the captured book id.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.MutableState
import com.tellemex.app.core.model.BookSummary

internal class CloseMenuAndResetProgressB(
    private val viewModel: DownloadsViewModel,
    private val book: BookSummary,
    private val menuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuExpanded.value = false
        viewModel.resetBookProgress(book.id)
    }
}
