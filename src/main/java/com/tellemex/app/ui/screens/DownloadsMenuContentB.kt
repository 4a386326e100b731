/*
 * Emits the open, reset-progress and remove-download entries for one book's dropdown in a column.
 * Every entry wraps its click in an object that first clears the shared expanded flag, hiding the
 * menu, and then calls the handler or the downloads view model with the book's id.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.ui.components.AppDropdownMenuItem

@Composable
internal fun ColumnScope.DownloadsMenuContentB(
    onBookClick: (String) -> Unit,
    book: BookSummary,
    viewModel: DownloadsViewModel,
    menuExpanded: MutableState<Boolean>,
) {
    // Cached with remember, so recomposition reuses the action until the handler or book changes.
    val openAction = remember(onBookClick, book) {
        CloseMenuAndBookClickB(onBookClick, book, menuExpanded)
    }
    AppDropdownMenuItem(
        text = { Text("Open") },
        onClick = openAction,
    )
    // A new action is built only when the view model or book passed in differs from before.
    val resetAction = remember(viewModel, book) {
        CloseMenuAndResetProgressB(viewModel, book, menuExpanded)
    }
    ResetBookProgressMenuItem(
        onClick = resetAction,
    )
    val removeAction = remember(viewModel, book) {
        CloseMenuAndRemoveB(viewModel, book, menuExpanded)
    }
    AppDropdownMenuItem(
        text = { Text("Remove download") },
        onClick = removeAction,
    )
}
