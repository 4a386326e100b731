/*
 * For each playback state that has a book, clears the preview, loads that book's metadata and
 * applies any pending sleep timer; download state is resynced on every emission.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.playback.controller.PlaybackUiState
import kotlinx.coroutines.flow.FlowCollector

internal class PlaybackStateCollector(
    private val viewModel: PlayerViewModel
) : FlowCollector<PlaybackUiState> {
    override suspend fun emit(value: PlaybackUiState) {
        value.book?.let { book ->
            viewModel.mutablePreviewItem.value = null
            viewModel.loadBookMetadata(book.id)
            viewModel.applyPendingSleepTimerRequestIfNeeded()
        }
        viewModel.syncCurrentDownloadState()
    }
}
