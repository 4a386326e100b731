/*
 * Menu click callback that collapses the dropdown first and then forwards the captured book's id
 * to the open handler.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.MutableState
import com.tellemex.app.core.model.BookSummary

internal class CloseMenuAndBookClick(
    private val onBookClick: (String) -> Unit,
    private val book: BookSummary,
    private val menuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuExpanded.value = false
        onBookClick(book.id)
    }
}
