/*
 * Draws the list row for the book at a given index. Its click, reset-progress and remove actions
 * go to the callback or the view model.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.tellemex.app.core.model.BookSummary

internal class CollectionListItemContent(
    private val items: List<BookSummary>,
    private val onBookClick: (String) -> Unit,
    private val viewModel: CollectionDetailViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val book = items[index]
        CollectionBookRow(
            book = book,
            onClick = { onBookClick(book.id) },
            onResetProgress = { viewModel.resetBookProgress(book.id) },
            onRemove = { viewModel.removeBook(book.id) }
        )
    }
}
