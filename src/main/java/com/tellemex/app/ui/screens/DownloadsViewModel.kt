/*
 * Keeps DownloadsUiState in step with the download manager: at creation it starts collecting
 * activeItems for the life of the view model, and every emission rebuilds the book list, the
 * progress map and the failed ids while leaving actionMessage alone. removeDownload and the
 * extension actions in DownloadsViewModelActions set actionMessage from their outcome; the screen
 * shows it and then calls clearActionMessage.
 */
package com.tellemex.app.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.SessionRepository
import com.tellemex.app.domain.usecase.BookProgressActionCoordinator
import com.tellemex.app.downloads.manager.BookDownloadManager
import com.tellemex.app.downloads.manager.DownloadStatus
import com.tellemex.app.playback.controller.PlaybackController
import com.tellemex.app.ui.common.activeDownloadProgressByUiKey
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The downloaded books of the active library, those still downloading with their progress. */
data class DownloadsUiState(
    val books: List<BookSummary> = emptyList(),
    val downloadProgressByBookId: Map<String, Int> = emptyMap(),
    val failedBookIds: Set<String> = emptySet(),
    val actionMessage: String? = null,
)

@HiltViewModel
class DownloadsViewModel @Inject constructor(
    private val bookDownloadManager: BookDownloadManager,
    private val sessionPreferences: SessionPreferences,
    private val sessionRepository: SessionRepository,
    internal val playbackController: PlaybackController,
    internal val bookProgressActionCoordinator: BookProgressActionCoordinator,
) : ViewModel() {
    /**
     * Internal so the extension actions in this package can write the message; the screen sees
     * only the read-only uiState.
     */
    internal val mutableUiState = MutableStateFlow(DownloadsUiState())
    val uiState: StateFlow<DownloadsUiState> = mutableUiState.asStateFlow()

    init {
        viewModelScope.launch {
            // Each emission replaces books, progress and failures wholesale, so a book that leaves
            // activeItems leaves the list at once. Sorting on the lowercased title keeps case from
            // splitting the order: "apple" comes before "Banana".
            bookDownloadManager.activeItems.collect { items ->
                mutableUiState.update { state ->
                    state.copy(
                        books = items.sortedBy { it.title.lowercase() }.map { item ->
                            BookSummary(
                                id = item.bookId,
                                libraryId = item.libraryId,
                                title = item.title,
                                authorName = item.authorName,
                                narratorName = null,
                                durationSeconds = item.durationSeconds,
                                coverUrl = item.coverUrl,
                            )
                        },
                        downloadProgressByBookId = items.activeDownloadProgressByUiKey(),
                        failedBookIds = items.filter { it.status == DownloadStatus.Failed }.map { it.bookId }.toSet(),
                    )
                }
            }
        }
    }

    /**
     * Both outcomes end as a message: success takes the message carried in its value, failure its
     * error message.
     */
    fun removeDownload(bookId: String) {
        viewModelScope.launch {
            val message = when (val result = bookDownloadManager.removeDownload(bookId)) {
                is AppResult.Success -> result.value.message
                is AppResult.Error -> result.message
            }
            // Only the message changes here; the list itself changes only through activeItems.
            mutableUiState.update { it.copy(actionMessage = message) }
        }
    }

    fun clearActionMessage() {
        // Called by the screen after its snackbar ends; going back to null lets the next message,
        // even with the same text, trigger the screen's effect again.
        mutableUiState.update { it.copy(actionMessage = null) }
    }
}
