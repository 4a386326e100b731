/*
 * Adds actions to DownloadsViewModel as extensions, reaching the player and progress coordinator
 * it holds and writing outcomes into its internal mutableUiState.
 */
package com.tellemex.app.ui.screens

import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.domain.usecase.BookProgressAction
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// The Downloads screen's actions that go through the player and the progress coordinator.

/** Resets the book's listening progress, showing the outcome as the action message. */
internal fun DownloadsViewModel.resetBookProgress(bookId: String) {
    // A blank id is ignored without any message.
    if (bookId.isBlank()) return
    viewModelScope.launch {
        // Success and failure both become the message the screen shows.
        val message = when (val result = bookProgressActionCoordinator(bookId = bookId, action = BookProgressAction.ResetProgress)) {
            is AppResult.Success -> result.value.message
            is AppResult.Error -> result.message
        }
        mutableUiState.update { it.copy(actionMessage = message) }
    }
}

/** Plays the book; a completed download plays from its files. */
internal fun DownloadsViewModel.playBook(bookId: String) {
    // Runs at once without a coroutine and sets no message.
    playbackController.playBook(bookId)
}
