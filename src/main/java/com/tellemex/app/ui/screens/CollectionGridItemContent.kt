/*
 * Draws the grid card for the book at a given index. Each of its actions calls the click callback
 * or the view model with that book's id.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.tellemex.app.core.model.BookSummary

internal class CollectionGridItemContent(
    private val items: List<BookSummary>,
    private val onBookClick: (String) -> Unit,
    private val viewModel: CollectionDetailViewModel
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val book = items[index]
        // Each lambda captures this book, so every action acts on the card's own book. The two
        // labels are fixed English strings.
        FacetBookGridCard(
            book = book,
            onClick = { onBookClick(book.id) },
            onResetProgress = { viewModel.resetBookProgress(book.id) },
            removeFromCollectionLabel = "Remove from collection",
            itemActionsTalkbackLabel = "Collection item actions",
            onRemoveFromCollection = { viewModel.removeBook(book.id) }
        )
    }
}
