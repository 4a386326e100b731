/*
 * Loads the active library's books and keeps those whose narrator fields match the narrator name
 * taken from saved state. It exposes them, together with download and progress state, through one
 * StateFlow. Init starts three collectors that patch the shared _uiState (download items,
 * persisted progress mutations, live playback) and then triggers a cached load. Loading fetches a
 * first page of 400 and, when that page is full, the whole library; a request counter discards
 * results from superseded loads. User actions run in viewModelScope and report their outcome only
 * through actionMessage.
 */
package com.tellemex.app.ui.screens

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.SessionRepository
import com.tellemex.app.domain.usecase.BookProgressAction
import com.tellemex.app.domain.usecase.BookProgressActionCoordinator
import com.tellemex.app.domain.usecase.BookProgressActionResult
import com.tellemex.app.downloads.manager.BookDownloadManager
import com.tellemex.app.downloads.manager.DownloadToggleResult
import com.tellemex.app.playback.controller.PlaybackController
import com.tellemex.app.ui.common.activeDownloadProgressByUiKey
import com.tellemex.app.ui.common.completedDownloadUiKeys
import com.tellemex.app.ui.common.toLiveBookProgressMutation
import com.tellemex.app.ui.common.withBookProgressMutation
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.text.Regex
import kotlin.text.RegexOption

class NarratorDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val sessionRepository: SessionRepository,
    private val bookDownloadManager: BookDownloadManager,
    private val playbackController: PlaybackController,
    private val bookProgressActionCoordinator: BookProgressActionCoordinator
) : ViewModel() {
    /**
     * A missing key becomes an empty string, and matchesNarrator then rejects every book, so the
     * list stays empty.
     */
    private val narratorName = savedStateHandle.get<String>("narratorName").orEmpty()
    private val _uiState = MutableStateFlow(FacetBooksUiState(isLoading = true, narratorName = narratorName))
    /**
     * Bumped by every refresh; each launched load compares its captured id against it, so only the
     * latest request writes books or errors.
     */
    private var refreshRequestId = 0L

    val uiState: StateFlow<FacetBooksUiState> = _uiState.asStateFlow()

    init {
        observeDownloadedState()
        observeBookProgressMutations()
        observeLivePlaybackState()
        // The first load may use cached data; only the public refresh() forces a refetch.
        refresh(forceRefresh = false)
    }

    fun refresh() = refresh(forceRefresh = true)

    fun clearActionMessage() {
        _uiState.update { it.copy(actionMessage = null) }
    }

    fun markAsFinished(bookId: String) {
        updateFinishedState(bookId = bookId, finished = true)
    }

    fun markAsUnfinished(bookId: String) {
        updateFinishedState(bookId = bookId, finished = false)
    }

    fun resetBookProgress(bookId: String) {
        performBookProgressAction(bookId = bookId, action = BookProgressAction.ResetProgress)
    }

    fun toggleDownload(bookId: String) {
        if (bookId.isBlank()) return
        viewModelScope.launch {
            // The book is looked up in the displayed list only, so a book that is not loaded or
            // was filtered out yields the failure message.
            val book = _uiState.value.books.firstOrNull { it.id == bookId }
            if (book == null) {
                _uiState.update { it.copy(actionMessage = "Unable to find book for download.") }
                return@launch
            }
            when (val result = bookDownloadManager.toggleDownload(book)) {
                is AppResult.Success -> _uiState.update { it.copy(actionMessage = result.value.message) }
                is AppResult.Error -> _uiState.update { it.copy(actionMessage = result.message) }
            }
        }
    }

    private fun refresh(forceRefresh: Boolean) {
        // The increment happens before launch, so a refresh started while an earlier one is
        // suspended makes the earlier one's id checks fail.
        val requestId = ++refreshRequestId
        // Books already shown are kept while loading; only the error is cleared.
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            when (
                val firstPageResult = sessionRepository.fetchBooksForActiveLibrary(
                    limit = 400,
                    page = 0,
                    forceRefresh = forceRefresh
                )
            ) {
                is AppResult.Success -> {
                    if (requestId != refreshRequestId) return@launch
                    val firstPageBooks = firstPageResult.value
                        .filter { book -> matchesNarrator(book, narratorName) }
                        .sortedBy { it.title.lowercase() }
                    // A full first page means the library may hold more books, so the whole library is fetched.
                    val hasMorePages = firstPageResult.value.size >= 400
                    // With 400 books on the first page and none by this narrator, this is false,
                    // so loading continues instead of showing a possibly wrong empty list. With
                    // 120 books the page is not full, so even an empty match list is shown as
                    // final.
                    val hasInitialResults = firstPageBooks.isNotEmpty() || !hasMorePages

                    if (hasInitialResults) {
                        _uiState.update {
                            it.copy(
                                isLoading = false,
                                books = firstPageBooks
                            )
                        }
                    }

                    // A partial first page already holds the whole library, so no second fetch is
                    // needed.
                    if (!hasMorePages) {
                        return@launch
                    }

                    // On success the full-library matches replace the first-page subset that may
                    // already be on screen.
                    when (
                        val fullLibraryResult = sessionRepository.fetchAllBooksForActiveLibrary(forceRefresh = forceRefresh)
                    ) {
                        is AppResult.Success -> {
                            if (requestId != refreshRequestId) return@launch
                            _uiState.update {
                                it.copy(
                                    isLoading = false,
                                    books = fullLibraryResult.value
                                        .filter { book -> matchesNarrator(book, narratorName) }
                                        .sortedBy { it.title.lowercase() }
                                )
                            }
                        }

                        is AppResult.Error -> {
                            if (requestId != refreshRequestId) return@launch
                            // If first-page matches are already shown, a failed full fetch is
                            // ignored and the partial list stays. Note that isLoading is then left
                            // true.
                            if (!hasInitialResults) {
                                _uiState.update {
                                    it.copy(
                                        isLoading = false,
                                        errorMessage = fullLibraryResult.message
                                    )
                                }
                            }
                        }
                    }
                }

                is AppResult.Error -> {
                    if (requestId != refreshRequestId) return@launch
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            errorMessage = firstPageResult.message
                        )
                    }
                }
            }
        }
    }

    private fun observeBookProgressMutations() {
        viewModelScope.launch {
            // Each mutation is applied across the whole list through withBookProgressMutation.
            sessionRepository.observeBookProgressMutations().collect { mutation ->
                _uiState.update { state ->
                    state.copy(
                        books = state.books.map { book ->
                            withBookProgressMutation(book = book, mutation = mutation)
                        }
                    )
                }
            }
        }
    }

    private fun observeDownloadedState() {
        viewModelScope.launch {
            // Every emission recomputes both the completed ids and the in-progress percentages
            // from the full item list.
            bookDownloadManager.activeItems.collect { items ->
                _uiState.update {
                    it.copy(
                        downloadedBookIds = completedDownloadUiKeys(items),
                        downloadProgressByBookId = activeDownloadProgressByUiKey(items)
                    )
                }
            }
        }
    }

    private fun observeLivePlaybackState() {
        viewModelScope.launch {
            playbackController.uiState.collect { playbackUiState ->
                val mutation = playbackUiState.toLiveBookProgressMutation() ?: return@collect
                _uiState.update { state ->
                    if (state.books.none { it.id == mutation.bookId }) {
                        state
                    } else {
                        state.copy(
                            books = state.books.map { book ->
                                withBookProgressMutation(book = book, mutation = mutation)
                            }
                        )
                    }
                }
            }
        }
    }

    private fun updateFinishedState(
        bookId: String,
        finished: Boolean
    ) {
        performBookProgressAction(
            bookId = bookId,
            action = if (finished) BookProgressAction.MarkFinished else BookProgressAction.MarkUnfinished
        )
    }

    private fun performBookProgressAction(
        bookId: String,
        action: BookProgressAction
    ) {
        // Blank ids are ignored silently, with no message.
        if (bookId.isBlank()) return
        viewModelScope.launch {
            when (val result = bookProgressActionCoordinator(bookId = bookId, action = action)) {
                is AppResult.Success -> _uiState.update { it.copy(actionMessage = result.value.message) }
                is AppResult.Error -> _uiState.update { it.copy(actionMessage = result.message) }
            }
        }
    }

    /**
     * Matching is case-insensitive on whole names after splitting combined narrator strings. Blank
     * names from either field are dropped first. A blank target matches nothing.
     */
    private fun matchesNarrator(book: BookSummary, narratorName: String): Boolean {
        val target = narratorName.trim()
        if (target.isBlank()) return false

        val candidates = buildList {
            book.narratorNames.forEach { candidate ->
                candidate.trim().takeIf(String::isNotBlank)?.let(::add)
            }
            book.narratorName?.trim()?.takeIf(String::isNotBlank)?.let(::add)
        }

        return candidates
            .flatMap { candidate ->
                candidate.split(Regex("\\s*(?:,|&| and )\\s*", RegexOption.IGNORE_CASE))
                    .map(String::trim)
            }
            .any { candidate -> candidate.equals(target, ignoreCase = true) }
    }
}
