/*
 * Keeps the search screen's state in one MutableStateFlow and derives searches from it: the query
 * is trimmed, deduplicated and debounced before search fetches the active library's books,
 * authors, series and narrators in parallel and filters them locally. Other collectors fold
 * download status and progress changes into the same state, so results update without a new
 * search. Download and progress actions report back only through actionMessage, which the screen
 * clears once shown.
 */
package com.tellemex.app.ui.screens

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
import com.tellemex.app.ui.common.withBookProgressMutation
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Upper bound on recentTerms; the oldest term drops off when an eleventh is committed.
 */
private const val MAX_RECENT_SEARCH_TERMS = 10

/**
 * Every change goes through copy on the shared flow, and search rewrites only the loading, error
 * and four result fields, so query, recent terms and download maps survive a new search.
 */
data class SearchUiState(
    val query: String = "",
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val actionMessage: String? = null,
    val books: List<BookSummary> = emptyList(),
    val authors: List<NamedEntitySummary> = emptyList(),
    val series: List<NamedEntitySummary> = emptyList(),
    val narrators: List<NamedEntitySummary> = emptyList(),
    val recentTerms: List<String> = emptyList(),
    val downloadedBookIds: Set<String> = emptySet(),
    val downloadProgressByBookId: Map<String, Int> = emptyMap(),
) {
    val hasResults: Boolean get() = books.isNotEmpty() || authors.isNotEmpty() || series.isNotEmpty() || narrators.isNotEmpty()
}

/**
 * Searches the active library as the query is typed: books by title, author, narrator or series,
 * and the authors, series and narrators by name. A query is kept as a recent term once a result is
 * opened.
 */
@OptIn(FlowPreview::class)
@HiltViewModel
class SearchViewModel @Inject constructor(
    private val sessionRepository: SessionRepository,
    private val sessionPreferences: SessionPreferences,
    private val bookDownloadManager: BookDownloadManager,
    private val playbackController: PlaybackController,
    private val bookProgressActionCoordinator: BookProgressActionCoordinator,
) : ViewModel() {
    private val mutableUiState = MutableStateFlow(SearchUiState())
    val uiState: StateFlow<SearchUiState> = mutableUiState.asStateFlow()

    init {
        viewModelScope.launch {
            // The flow re-emits on every state change, including search's own isLoading updates;
            // mapping to the trimmed query plus distinctUntilChanged keeps those from restarting
            // the search. debounce waits for 250 ms without typing, and collectLatest cancels a
            // search still running when a newer query arrives. Example: typing "du" and then "dune
            // " within 250 ms runs one search, for "dune".
            mutableUiState.map { it.query.trim() }.distinctUntilChanged().debounce(250).collectLatest(::search)
        }
        viewModelScope.launch {
            bookDownloadManager.activeItems.collect { items ->
                mutableUiState.update {
                    // Both fields are rebuilt from the whole download list each time, so finished
                    // or removed downloads update the current results.
                    it.copy(downloadedBookIds = items.completedDownloadUiKeys(), downloadProgressByBookId = items.activeDownloadProgressByUiKey())
                }
            }
        }
        viewModelScope.launch {
            // Applies each progress change to every shown book, so results reflect it without
            // searching again.
            sessionRepository.observeBookProgressMutations().collect { mutation ->
                mutableUiState.update { state -> state.copy(books = state.books.map { it.withBookProgressMutation(mutation) }) }
            }
        }
    }

    fun onQueryChange(query: String) = mutableUiState.update { it.copy(query = query) }

    /** Keeps the current query at the top of the recent terms. */
    fun commitCurrentQuery() = mutableUiState.update { state ->
        val term = state.query.trim()
        // Example: recent ["Dune", "Emma"] and query " dune " give ["dune", "Emma"]: the term
        // moves to the front in its new casing, its case-insensitive duplicate is removed, and the
        // list is cut to ten.
        if (term.isEmpty()) state else state.copy(recentTerms = (listOf(term) + state.recentTerms.filterNot { it.equals(term, ignoreCase = true) }).take(MAX_RECENT_SEARCH_TERMS))
    }

    fun useRecentSearchTerm(term: String) = onQueryChange(term)

    fun clearRecentSearchTerms() = mutableUiState.update { it.copy(recentTerms = emptyList()) }

    fun clearActionMessage() = mutableUiState.update { it.copy(actionMessage = null) }

    fun toggleDownload(bookId: String) {
        // Only books in the current results can be toggled; an id that has since left them is
        // ignored.
        val book = mutableUiState.value.books.firstOrNull { it.id == bookId } ?: return
        viewModelScope.launch {
            // Success and failure both end as a one-off actionMessage for the screen to show.
            val message = when (val result = bookDownloadManager.toggleDownload(book)) {
                is AppResult.Success -> result.value.message
                is AppResult.Error -> result.message
            }
            mutableUiState.update { it.copy(actionMessage = message) }
        }
    }

    fun markAsFinished(bookId: String) = performBookProgressAction(bookId, BookProgressAction.MarkFinished)

    fun markAsUnfinished(bookId: String) = performBookProgressAction(bookId, BookProgressAction.MarkUnfinished)

    private fun performBookProgressAction(bookId: String, action: BookProgressAction) {
        viewModelScope.launch {
            val message = when (val result = bookProgressActionCoordinator(bookId, action)) {
                is AppResult.Success -> result.value.message
                is AppResult.Error -> result.message
            }
            mutableUiState.update { it.copy(actionMessage = message) }
        }
    }

    private suspend fun search(query: String) {
        // An empty trimmed query clears results and error without fetching, as happens for the
        // initial state.
        if (query.isEmpty()) {
            mutableUiState.update { it.copy(isLoading = false, errorMessage = null, books = emptyList(), authors = emptyList(), series = emptyList(), narrators = emptyList()) }
            return
        }
        mutableUiState.update { it.copy(isLoading = true, errorMessage = null) }
        // These local helpers capture query: matches is a case-insensitive substring test that is
        // false for null, and found turns a failed fetch into an empty list.
        fun matches(text: String?) = text?.contains(query, ignoreCase = true) == true
        fun List<NamedEntitySummary>.matching() = filter { matches(it.name) }.sortedBy { it.name.lowercase() }
        fun <T> AppResult<List<T>>.found(): List<T> = (this as? AppResult.Success)?.value.orEmpty()
        // The four fetches run concurrently and are awaited in turn; only a failed books fetch
        // shows as errorMessage, while failed author, series or narrator fetches just yield no
        // matches.
        coroutineScope {
            val books = async { sessionRepository.fetchAllBooksForActiveLibrary(forceRefresh = false) }
            val authors = async { sessionRepository.fetchAuthorsForActiveLibrary(forceRefresh = false) }
            val series = async { sessionRepository.fetchSeriesForActiveLibrary(forceRefresh = false) }
            val narrators = async { sessionRepository.fetchNarratorsForActiveLibrary(forceRefresh = false) }
            val bookResult = books.await()
            // Books match on title, author, narrator or series, in single or list form, and keep
            // the repository's order; named entities match on name and are sorted
            // case-insensitively.
            val state = SearchUiState(
                errorMessage = (bookResult as? AppResult.Error)?.message,
                books = bookResult.found().filter { book ->
                    matches(book.title) || matches(book.authorName) || matches(book.narratorName) ||
                        book.narratorNames.any(::matches) || matches(book.seriesName) || book.seriesNames.any(::matches)
                },
                authors = authors.await().found().matching(),
                series = series.await().found().matching(),
                narrators = narrators.await().found().matching(),
            )
            mutableUiState.update {
                it.copy(isLoading = false, errorMessage = state.errorMessage, books = state.books, authors = state.authors, series = state.series, narrators = state.narrators)
            }
        }
    }
}
