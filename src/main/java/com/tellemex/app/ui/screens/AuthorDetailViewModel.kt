/*
 * Loads one author's books and exposes them as AuthorDetailUiState. Its entries getter turns the
 * title-sorted book list into display entries, collapsing series on request. Construction starts
 * three coroutines and then the first load. They read the stored layout mode, follow download
 * state from BookDownloadManager, and apply progress changes merged from the repository and the
 * player, all folding into the one MutableStateFlow. Download toggles and progress actions run in
 * viewModelScope and report back only through actionMessage, which the screen clears once shown.
 */
package com.tellemex.app.ui.screens

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.model.NamedEntitySummary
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
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

enum class AuthorLayoutMode { Grid, List }

/** One entry of the author's page: a book, or a series standing for its books when collapsed. */
sealed class AuthorDisplayEntry {
    data class BookItem(val book: BookSummary) : AuthorDisplayEntry()

    /** [leadBook] is the series' first book by sequence; its cover and download state stand for the series. */
    data class SeriesItem(val seriesName: String, val leadBook: BookSummary, val bookCount: Int) : AuthorDisplayEntry()
}

data class AuthorDetailUiState(
    val authorName: String = "",
    val author: NamedEntitySummary? = null,
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val actionMessage: String? = null,
    val books: List<BookSummary> = emptyList(),
    val layoutMode: AuthorLayoutMode = AuthorLayoutMode.Grid,
    val collapseSeries: Boolean = false,
    val downloadedBookIds: Set<String> = emptySet(),
    val downloadProgressByBookId: Map<String, Int> = emptyMap(),
) {
    /** The books by title; collapsed, each series shows once, where its first book would be. */
    val entries: List<AuthorDisplayEntry>
        get() {
            // When not collapsed, every book is its own entry, in the stored title order.
            if (!collapseSeries) return books.map { AuthorDisplayEntry.BookItem(it) }
            // groupBy keeps each group in list order. The non-null assertion holds because null
            // series were filtered out first.
            val bySeries = books.filter { it.seriesName != null }.groupBy { it.seriesName!! }
            val shown = mutableSetOf<String>()
            // Each series is emitted at the position of its first book, and later books of the
            // same series return null and drop out. For example, A (series S #2), B (no series)
            // and C (series S #1) give [SeriesItem(S, lead C, 2), BookItem(B)].
            return books.mapNotNull { book ->
                val series = book.seriesName ?: return@mapNotNull AuthorDisplayEntry.BookItem(book)
                if (!shown.add(series)) return@mapNotNull null
                // getValue cannot fail here, because every series name reaching this line was a
                // key when bySeries was built.
                val members = bySeries.getValue(series)
                // A book with no sequence ranks as Double.MAX_VALUE, so it leads only when no
                // member has a number. Among equal sequences minBy keeps the earliest.
                AuthorDisplayEntry.SeriesItem(series, members.minBy { it.seriesSequence ?: Double.MAX_VALUE }, members.size)
            }
        }
}

/** The books of one author ("authorName" argument) in the active library. */
@HiltViewModel
class AuthorDetailViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val sessionRepository: SessionRepository,
    private val sessionPreferences: SessionPreferences,
    private val bookDownloadManager: BookDownloadManager,
    private val playbackController: PlaybackController,
    private val bookProgressActionCoordinator: BookProgressActionCoordinator,
) : ViewModel() {
    /**
     * A missing navigation argument gives an empty name.
     */
    private val authorName: String = savedStateHandle.get<String>("authorName").orEmpty()
    private val mutableUiState = MutableStateFlow(AuthorDetailUiState(authorName = authorName))
    val uiState: StateFlow<AuthorDetailUiState> = mutableUiState.asStateFlow()

    init {
        viewModelScope.launch {
            // The mode is read once, from the first emitted preferences. Later changes reach this
            // state only through setLayoutMode.
            val stored = sessionPreferences.state.first().authorLayoutMode
            // An unknown or missing stored name falls back to Grid.
            val mode = AuthorLayoutMode.entries.firstOrNull { it.name == stored } ?: AuthorLayoutMode.Grid
            mutableUiState.update { it.copy(layoutMode = mode) }
        }
        viewModelScope.launch {
            bookDownloadManager.activeItems.collect { items ->
                mutableUiState.update {
                    // Each emission replaces both the set of finished-download keys and the
                    // percent-by-key map.
                    it.copy(downloadedBookIds = items.completedDownloadUiKeys(), downloadProgressByBookId = items.activeDownloadProgressByUiKey())
                }
            }
        }
        viewModelScope.launch {
            // Mutations change only the books already loaded. One that arrives before the first
            // load completes has no book to change.
            merge(sessionRepository.observeBookProgressMutations(), playbackController.uiState.mapNotNull { it.toLiveBookProgressMutation() })
                .collect { mutation -> mutableUiState.update { s -> s.copy(books = s.books.map { it.withBookProgressMutation(mutation) }) } }
        }
        // The first load does not force a refresh. refresh() is the forced path.
        load(forceRefresh = false)
    }

    fun refresh() = load(forceRefresh = true)

    fun setLayoutMode(mode: AuthorLayoutMode) {
        // The UI switches at once, and saving to preferences follows asynchronously.
        mutableUiState.update { it.copy(layoutMode = mode) }
        viewModelScope.launch { sessionPreferences.setAuthorLayoutMode(mode.name) }
    }

    /**
     * Collapsing is not stored, so it resets to false when the view model is recreated.
     */
    fun toggleCollapseSeries() = mutableUiState.update { it.copy(collapseSeries = !it.collapseSeries) }

    fun toggleDownload(bookId: String) {
        // Only books in the current list can be toggled. An unknown id does nothing.
        val book = uiState.value.books.firstOrNull { it.id == bookId } ?: return
        viewModelScope.launch {
            val message = when (val result = bookDownloadManager.toggleDownload(book)) {
                is AppResult.Success -> result.value.message
                is AppResult.Error -> result.message
            }
            // Success and failure both end up as actionMessage for the screen to show.
            mutableUiState.update { it.copy(actionMessage = message) }
        }
    }

    fun resetBookProgress(bookId: String) = progressAction(bookId, BookProgressAction.ResetProgress)

    fun markAsFinished(bookId: String) = progressAction(bookId, BookProgressAction.MarkFinished)

    fun markAsUnfinished(bookId: String) = progressAction(bookId, BookProgressAction.MarkUnfinished)

    fun clearActionMessage() = mutableUiState.update { it.copy(actionMessage = null) }

    private fun load(forceRefresh: Boolean) {
        // Clears any earlier error and raises the loading flag before fetching, so the screen
        // shows progress.
        mutableUiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            // The author record only adds details such as the description. A failed authors fetch,
            // or no matching name, leaves author null without an error. Matching ignores case and
            // the argument's surrounding spaces.
            val author = (sessionRepository.fetchAuthorsForActiveLibrary(forceRefresh) as? AppResult.Success)
                ?.value?.firstOrNull { it.name.equals(authorName.trim(), ignoreCase = true) }
            // The books fetch runs after the authors fetch, in the same coroutine. Each book's
            // authorName is split on "," and "&", so "A, B & C" counts for each of A, B and C,
            // compared trimmed and case-insensitively.
            when (val result = sessionRepository.fetchAllBooksForActiveLibrary(forceRefresh)) {
                is AppResult.Success -> mutableUiState.update { state ->
                    val books = result.value.filter { book ->
                        book.authorName.split(",", "&").any { it.trim().equals(authorName.trim(), ignoreCase = true) }
                    }
                    // Sorting by lowercased title stops letter case from changing the order. This
                    // order also decides where collapsed series appear.
                    state.copy(isLoading = false, author = author, books = books.sortedBy { it.title.lowercase() })
                }
                is AppResult.Error -> mutableUiState.update { it.copy(isLoading = false, author = author, errorMessage = result.message) }
            }
        }
    }

    private fun progressAction(bookId: String, action: BookProgressAction) {
        viewModelScope.launch {
            // The coordinator is invoked directly, and its message lands in actionMessage the same
            // way toggleDownload's does.
            val message = when (val result = bookProgressActionCoordinator(bookId, action)) {
                is AppResult.Success -> result.value.message
                is AppResult.Error -> result.message
            }
            mutableUiState.update { it.copy(actionMessage = message) }
        }
    }
}
