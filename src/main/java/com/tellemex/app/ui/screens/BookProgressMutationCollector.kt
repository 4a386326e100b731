/*
 * Applies each incoming progress mutation to the player's preview item by replacing it with an
 * updated copy.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookProgressMutation
import com.tellemex.app.ui.common.withBookProgressMutation
import kotlinx.coroutines.flow.FlowCollector

internal class BookProgressMutationCollector(
    private val viewModel: PlayerViewModel
) : FlowCollector<BookProgressMutation> {
    override suspend fun emit(value: BookProgressMutation) {
        val current = viewModel.previewItem.value ?: return
        // Mutations for other books are dropped, so the preview never takes on another book's
        // progress.
        if (current.book.id != value.bookId) return
        viewModel.mutablePreviewItem.value = current.withBookProgressMutation(value)
    }
}
