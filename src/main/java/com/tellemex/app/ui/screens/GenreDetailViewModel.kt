/*
 * Shows the books of one genre from the active library and keeps that list in step with downloads,
 * progress changes and live playback. On construction it restores the saved layout and sort
 * choices, starts three collectors that patch the shared UI state, and then loads the books. All
 * work runs in viewModelScope, and the screen only reads state that these methods write through
 * the private MutableStateFlows. A load fetches one page of up to 400 books and, when that page is
 * full, fetches the whole library and replaces the list. Book actions and download toggles are
 * handed to injected collaborators, and their result text is shown as an action message that
 * clearActionMessage resets.
 */
package com.tellemex.app.ui.screens

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.SessionRepository
import com.tellemex.app.domain.usecase.BookProgressAction
import com.tellemex.app.domain.usecase.BookProgressActionCoordinator
import com.tellemex.app.downloads.manager.BookDownloadManager
import com.tellemex.app.playback.controller.PlaybackController
import com.tellemex.app.ui.common.activeDownloadProgressByUiKey
import com.tellemex.app.ui.common.completedDownloadUiKeys
import com.tellemex.app.ui.common.toLiveBookProgressMutation
import com.tellemex.app.ui.common.withBookProgressMutation
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class GenreDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val sessionRepository: SessionRepository,
    private val sessionPreferences: SessionPreferences,
    private val bookDownloadManager: BookDownloadManager,
    private val playbackController: PlaybackController,
    private val bookProgressActionCoordinator: BookProgressActionCoordinator,
) : ViewModel() {
    /**
     * If the navigation argument is missing, the name is empty rather than null, so the genre
     * filter below still runs without a null check.
     */
    private val genreName: String = savedStateHandle.get<String>("genreName").orEmpty()

    /**
     * Each refresh increments this counter and captures the new value. A launched load drops its
     * result when the counter has moved on, so a slow earlier fetch cannot overwrite a newer one.
     */
    private var refreshRequestId: Long = 0L

    /**
     * The state starts with isLoading set, so the screen shows progress before the first fetch
     * returns.
     */
    private val mutableUiState = MutableStateFlow(FacetBooksUiState(isLoading = true, genreName = genreName))
    val uiState: StateFlow<FacetBooksUiState> = mutableUiState.asStateFlow()

    private val mutableLayoutMode = MutableStateFlow(BooksLayoutMode.Grid)
    val layoutMode: StateFlow<BooksLayoutMode> = mutableLayoutMode.asStateFlow()

    private val mutableSortKey = MutableStateFlow(BooksSortKey.Title)
    val sortKey: StateFlow<BooksSortKey> = mutableSortKey.asStateFlow()

    /**
     * The collectors start before the first load, so download and progress updates are not missed
     * while the list is being fetched.
     */
    init {
        restoreUiPreferences()
        observeDownloadedState()
        observeBookProgressMutations()
        observeLivePlaybackState()
        refresh(forceRefresh = false)
    }

    /**
     * The public refresh passes forceRefresh = true to the repository, whereas the load started
     * from init passes false.
     */
    fun refresh() {
        refresh(forceRefresh = true)
    }

    fun clearActionMessage() {
        mutableUiState.update { it.copy(actionMessage = null) }
    }

    /**
     * The new value shows at once, and its enum name is saved in the background;
     * restoreUiPreferences parses that name back at the next start.
     */
    fun setLayoutMode(value: BooksLayoutMode) {
        mutableLayoutMode.value = value
        viewModelScope.launch { sessionPreferences.setBooksLayoutMode(value.name) }
    }

    fun setSortKey(value: BooksSortKey) {
        mutableSortKey.value = value
        viewModelScope.launch { sessionPreferences.setBooksSortKey(value.name) }
    }

    fun markAsFinished(bookId: String) = updateFinishedState(bookId = bookId, finished = true)

    fun markAsUnfinished(bookId: String) = updateFinishedState(bookId = bookId, finished = false)

    fun resetBookProgress(bookId: String) {
        performBookProgressAction(bookId = bookId, action = BookProgressAction.ResetProgress)
    }

    /**
     * The book is looked up in the list currently shown, not in the repository, so a book outside
     * this genre or not yet loaded gives the not-found message.
     */
    fun toggleDownload(bookId: String) {
        if (bookId.isBlank()) return
        viewModelScope.launch {
            val book = uiState.value.books.firstOrNull { it.id == bookId }
            if (book == null) {
                mutableUiState.update { it.copy(actionMessage = "Unable to find book for download.") }
                return@launch
            }
            when (val result = bookDownloadManager.toggleDownload(book)) {
                is AppResult.Success -> mutableUiState.update { it.copy(actionMessage = result.value.message) }
                is AppResult.Error -> mutableUiState.update { it.copy(actionMessage = result.message) }
            }
        }
    }

    private fun refresh(forceRefresh: Boolean) {
        val requestId = ++refreshRequestId
        // Books already shown stay visible during the reload; only the error is cleared.
        mutableUiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            when (
                val result = sessionRepository.fetchBooksForActiveLibrary(
                    limit = 400,
                    page = 0,
                    forceRefresh = forceRefresh,
                )
            ) {
                is AppResult.Error -> {
                    // A result from a superseded refresh is dropped here without touching the
                    // state.
                    if (requestId != refreshRequestId) return@launch
                    mutableUiState.update {
                        it.copy(isLoading = false, errorMessage = result.message)
                    }
                }

                is AppResult.Success -> {
                    if (requestId != refreshRequestId) return@launch
                    val firstPageBooks = result.value
                    // Genre names must match exactly, ignoring case, and sorting by lowercased
                    // title puts "apple" before "Banana".
                    val initialFiltered = firstPageBooks
                        .filter { book -> book.genres.any { it.equals(genreName, ignoreCase = true) } }
                        .sortedBy { it.title.lowercase() }
                    // A full first page means the library may hold more books, so load all of them.
                    val shouldHydrateAll = firstPageBooks.size >= 400
                    // For example, a full page of 400 books with no match in this genre publishes
                    // nothing and keeps the loader up until the full fetch finishes. A page of 150
                    // books is complete, so it is published even when the filtered list is empty.
                    if (initialFiltered.isNotEmpty() || !shouldHydrateAll) {
                        mutableUiState.update {
                            it.copy(
                                isLoading = false,
                                books = initialFiltered,
                            )
                        }
                    }
                    if (!shouldHydrateAll) return@launch
                    // The second fetch replaces the partial list with the genre's books from the
                    // whole library. It runs only when the first page hit the 400 limit.
                    when (val allResult = sessionRepository.fetchAllBooksForActiveLibrary(forceRefresh = forceRefresh)) {
                        is AppResult.Success -> {
                            if (requestId != refreshRequestId) return@launch
                            val filtered = allResult.value
                                .filter { book -> book.genres.any { it.equals(genreName, ignoreCase = true) } }
                                .sortedBy { it.title.lowercase() }
                            mutableUiState.update {
                                it.copy(isLoading = false, books = filtered)
                            }
                        }

                        is AppResult.Error -> {
                            if (requestId != refreshRequestId) return@launch
                            // When partial results are already on screen, this error is ignored
                            // and the partial list stays. The error is shown only when nothing has
                            // been published yet.
                            if (initialFiltered.isEmpty()) {
                                mutableUiState.update {
                                    it.copy(isLoading = false, errorMessage = allResult.message)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun restoreUiPreferences() {
        viewModelScope.launch {
            // Only the first stored value is read, so later preference changes made elsewhere are
            // not picked up. A null or unknown name makes valueOf fail inside runCatching and
            // falls back to Grid or Title.
            val prefs = sessionPreferences.state.first()
            mutableLayoutMode.value = prefs.booksLayoutMode
                ?.let { runCatching { BooksLayoutMode.valueOf(it) }.getOrNull() }
                ?: BooksLayoutMode.Grid
            mutableSortKey.value = prefs.booksSortKey
                ?.let { runCatching { BooksSortKey.valueOf(it) }.getOrNull() }
                ?: BooksSortKey.Title
        }
    }

    private fun observeDownloadedState() {
        viewModelScope.launch {
            // Each emission replaces both the completed-download set and the progress map as a
            // whole.
            bookDownloadManager.activeItems.collect { activeItems ->
                mutableUiState.update {
                    it.copy(
                        downloadedBookIds = activeItems.completedDownloadUiKeys(),
                        downloadProgressByBookId = activeItems.activeDownloadProgressByUiKey(),
                    )
                }
            }
        }
    }

    private fun observeBookProgressMutations() {
        viewModelScope.launch {
            // Each mutation is passed to every book in the list, and the list is rebuilt even when
            // no book matches.
            sessionRepository.observeBookProgressMutations().collect { mutation ->
                mutableUiState.update { state ->
                    state.copy(
                        books = state.books.map { book ->
                            book.withBookProgressMutation(mutation)
                        },
                    )
                }
            }
        }
    }

    private fun observeLivePlaybackState() {
        viewModelScope.launch {
            // Playback states that yield no mutation are skipped.
            playbackController.uiState.collect { playbackState ->
                val mutation = playbackState.toLiveBookProgressMutation() ?: return@collect
                mutableUiState.update { state ->
                    if (state.books.none { it.id == mutation.bookId }) return@update state
                    state.copy(
                        books = state.books.map { book ->
                            book.withBookProgressMutation(mutation)
                        },
                    )
                }
            }
        }
    }

    private fun updateFinishedState(bookId: String, finished: Boolean) {
        val action = if (finished) {
            BookProgressAction.MarkFinished
        } else {
            BookProgressAction.MarkUnfinished
        }
        performBookProgressAction(
            bookId = bookId,
            action = action,
        )
    }

    /**
     * A blank id is ignored silently, without an action message. Both success and failure are
     * reported only through actionMessage.
     */
    private fun performBookProgressAction(bookId: String, action: BookProgressAction) {
        if (bookId.isBlank()) return
        viewModelScope.launch {
            when (val result = bookProgressActionCoordinator(bookId = bookId, action = action)) {
                is AppResult.Success -> mutableUiState.update { it.copy(actionMessage = result.value.message) }
                is AppResult.Error -> mutableUiState.update { it.copy(actionMessage = result.message) }
            }
        }
    }
}
