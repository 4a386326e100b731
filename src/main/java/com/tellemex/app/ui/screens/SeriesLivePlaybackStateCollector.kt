/*
 * Applies live playback progress to the book entries of the series shown in the UI state. Each
 * playback update is first turned into a progress mutation. The state is rebuilt only when one of
 * the listed books has the mutation's bookId.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.SeriesDetailEntry
import com.tellemex.app.playback.controller.PlaybackUiState
import com.tellemex.app.ui.common.toLiveBookProgressMutation
import com.tellemex.app.ui.common.withBookProgressMutation

import kotlinx.coroutines.flow.update

internal class SeriesLivePlaybackStateCollector<T>(
    private val viewModel: SeriesDetailViewModel,
) : kotlinx.coroutines.flow.FlowCollector<PlaybackUiState> {
    override suspend fun emit(value: PlaybackUiState) {
        // Playback states that produce no mutation are ignored, and the UI state is not touched.
        val mutation = value.toLiveBookProgressMutation() ?: return
        viewModel.mutableUiState.update { current ->
            // Only rebuild the entries when the affected book is part of this series.
            if (current.entries.any { entry -> (entry as? SeriesDetailEntry.BookItem)?.book?.id == mutation.bookId }) {
                // Every BookItem is rebuilt with the mutation applied, and subseries entries are
                // kept as they are.
                current.copy(
                    entries = current.entries.map { entry ->
                        when (entry) {
                            is SeriesDetailEntry.BookItem -> SeriesDetailEntry.BookItem(
                                book = entry.book.withBookProgressMutation(mutation),
                            )
                            is SeriesDetailEntry.SubseriesItem -> entry
                        }
                    },
                )
            } else {
                // Returning the same state object leaves the StateFlow value equal, so collectors
                // get no new emission.
                current
            }
        }
    }
}
