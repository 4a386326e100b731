/*
 * Applies live playback progress to the home sections that show the playing book. Each playback
 * state is turned into a mutation, and states that produce none are ignored. The UI state is
 * copied only when some section contains the book.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.playback.controller.PlaybackUiState
import com.tellemex.app.ui.common.toLiveBookProgressMutation
import com.tellemex.app.ui.common.withBookProgressMutation
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class LivePlaybackStateCollector(
    private val viewModel: HomeViewModel,
) : FlowCollector<PlaybackUiState> {
    override suspend fun emit(
        value: PlaybackUiState,
    ) {
        // When no mutation is produced, the emission stops here and UI state is not touched.
        val mutation = value.toLiveBookProgressMutation() ?: return
        viewModel.mutableUiState.update { uiState ->
            val containsState =
                uiState.continueListening.any { it.book.id == mutation.bookId } ||
                    uiState.recentlyAdded.any { it.id == mutation.bookId } ||
                    uiState.listenAgain.any { it.id == mutation.bookId } ||
                    uiState.recentSeries.any { it.leadBook.id == mutation.bookId } ||
                    uiState.discoverBooks.any { it.id == mutation.bookId }
            // When none of the five lists holds the book, the same state object is returned and no
            // list is rebuilt.
            if (!containsState) {
                uiState
            } else {
                // Four lists are mapped in full, and withBookProgressMutation does the per-item
                // matching. Series summaries instead match the lead book id here and copy only the
                // matching summary.
                uiState.copy(
                    continueListening = uiState.continueListening.map { item ->
                        item.withBookProgressMutation(mutation)
                    },
                    recentlyAdded = uiState.recentlyAdded.map { book ->
                        book.withBookProgressMutation(mutation)
                    },
                    listenAgain = uiState.listenAgain.map { book ->
                        book.withBookProgressMutation(mutation)
                    },
                    recentSeries = uiState.recentSeries.map { summary ->
                        if (summary.leadBook.id == mutation.bookId) {
                            // Only the lead book's progress changes; every other summary field
                            // keeps its value.
                            summary.copy(
                                leadBook = summary.leadBook.withBookProgressMutation(mutation),
                            )
                        } else {
                            summary
                        }
                },
                    discoverBooks = uiState.discoverBooks.map { book ->
                        book.withBookProgressMutation(mutation)
                    },
                )
            }
}
}
}
