/*
 * Applies progress changes to this view model's book, ignoring every other book's mutations. The
 * book inside the detail gets the mutation, and the top-level progress fields take the mutation's
 * values directly.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookProgressMutation
import com.tellemex.app.ui.common.withBookProgressMutation
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class ObserveBookProgressMutationsCollector(
    private val viewModel: BookDetailViewModel,
) : FlowCollector<BookProgressMutation> {
    override suspend fun emit(mutation: BookProgressMutation) {
        // Only this view model's bookId matches; an empty id matches only mutations with an empty
        // book id.
        if (mutation.bookId == viewModel.bookId) {
            viewModel.mutableUiState.update { state ->
                state.copy(
                    detail = state.detail?.let { detail ->
                        detail.copy(book = detail.book.withBookProgressMutation(mutation))
                    },
                    progressPercent = mutation.progressPercent,
                    currentTimeSeconds = mutation.currentTimeSeconds,
                )
            }
        }
    }
}
