/*
 * Drives the Browse tab: four collectors started in init feed one state flow. Preferences set
 * layout, sort, filter and section order, and a change of active library triggers a load. The
 * download manager supplies downloaded ids and progress, and progress changes from the repository
 * or from live playback patch the loaded books. Every change to books, sort or filter passes
 * through withBooks, so entries are always rebuilt from the current inputs. User actions write
 * preferences or call the repository, download manager and progress coordinator, and report their
 * results in actionMessage.
 */
package com.tellemex.app.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.datastore.SessionPreferenceState
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.core.util.hasFinishedProgress
import com.tellemex.app.core.util.hasStartedProgress
import com.tellemex.app.data.repo.BookTitleComparator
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
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class BooksBrowseViewModel @Inject constructor(
    private val sessionRepository: SessionRepository,
    private val sessionPreferences: SessionPreferences,
    private val bookDownloadManager: BookDownloadManager,
    private val playbackController: PlaybackController,
    private val bookProgressActionCoordinator: BookProgressActionCoordinator,
) : ViewModel() {
    /**
     * Starts as loading, so the screen shows the loader before the first fetch begins.
     */
    private val mutableUiState = MutableStateFlow(BooksBrowseUiState(isLoading = true))
    val uiState: StateFlow<BooksBrowseUiState> = mutableUiState.asStateFlow()

    /**
     * The running fetch; load cancels it before starting the next one.
     */
    private var loadJob: Job? = null

    init {
        viewModelScope.launch {
            // Each preference emission also rebuilds entries, since withPreferences ends in
            // withBooks.
            sessionPreferences.state.collect { prefs -> mutableUiState.update { it.withPreferences(prefs) } }
        }
        // The first library, and each switch to another, loads its books.
        viewModelScope.launch {
            // distinctUntilChanged passes the first id and then only real switches, so other
            // session updates don't reload.
            sessionRepository.observeSessionState().map { it.activeLibraryId }.distinctUntilChanged()
                .collect { load(forceRefresh = false) }
        }
        viewModelScope.launch {
            // Each update of the manager's items replaces both the downloaded set and the progress
            // map.
            bookDownloadManager.activeItems.collect { items ->
                mutableUiState.update {
                    it.copy(
                        downloadedBookIds = items.completedDownloadUiKeys(),
                        downloadProgressByBookId = items.activeDownloadProgressByUiKey(),
                    )
                }
            }
        }
        viewModelScope.launch {
            // Progress changes from the repository and from the player share one path. A change
            // for a book that isn't loaded returns the same state, so nothing is emitted.
            // Otherwise entries are rebuilt, so a book just finished leaves the InProgress filter
            // at once.
            merge(
                sessionRepository.observeBookProgressMutations(),
                playbackController.uiState.mapNotNull { it.toLiveBookProgressMutation() },
            ).collect { mutation ->
                mutableUiState.update { state ->
                    if (state.books.none { it.id == mutation.bookId }) state
                    else state.withBooks(state.books.map { it.withBookProgressMutation(mutation) })
                }
            }
        }
    }

    /** Reloads from the repository's cache unless a load is running, so progress made elsewhere shows. */
    fun onScreenStarted() {
        // Skipped while a load is running, including the initial one.
        if (!uiState.value.isLoading) load(forceRefresh = false)
    }

    /**
     * Unlike onScreenStarted, this always starts a load, cancelling any running one.
     */
    fun refresh() = load(forceRefresh = true)

    fun clearActionMessage() = mutableUiState.update { it.copy(actionMessage = null) }

    /**
     * The new value reaches uiState only when the preferences flow emits it back through
     * withPreferences; the same holds for sort and filter.
     */
    fun setLayoutMode(value: BooksLayoutMode) {
        viewModelScope.launch { sessionPreferences.setBooksLayoutMode(value.name) }
    }

    fun setSortKey(value: BooksSortKey) {
        viewModelScope.launch { sessionPreferences.setBooksSortKey(value.name) }
    }

    fun setStatusFilter(value: BooksStatusFilter) {
        viewModelScope.launch { sessionPreferences.setBooksStatusFilter(value.name) }
    }

    fun markAsFinished(bookId: String) = performBookProgressAction(bookId, BookProgressAction.MarkFinished)

    fun markAsUnfinished(bookId: String) = performBookProgressAction(bookId, BookProgressAction.MarkUnfinished)

    fun resetBookProgress(bookId: String) = performBookProgressAction(bookId, BookProgressAction.ResetProgress)

    fun toggleDownload(bookId: String) {
        // An id that isn't among the loaded books does nothing.
        val book = uiState.value.books.firstOrNull { it.id == bookId } ?: return
        viewModelScope.launch {
            val message = when (val result = bookDownloadManager.toggleDownload(book)) {
                is AppResult.Success -> result.value.message
                is AppResult.Error -> result.message
            }
            mutableUiState.update { it.copy(actionMessage = message) }
        }
    }

    /** A new load replaces the one still running. */
    private fun load(forceRefresh: Boolean) {
        loadJob?.cancel()
        mutableUiState.update { it.copy(isLoading = true, errorMessage = null) }
        loadJob = viewModelScope.launch {
            // On success the new books replace the old ones and entries are rebuilt with the
            // current sort and filter. On error the old books stay and only the error is set.
            when (val result = sessionRepository.fetchAllBooksForActiveLibrary(forceRefresh)) {
                is AppResult.Success -> mutableUiState.update { it.withBooks(result.value).copy(isLoading = false) }
                is AppResult.Error -> mutableUiState.update { it.copy(isLoading = false, errorMessage = result.message) }
            }
        }
    }

    private fun performBookProgressAction(bookId: String, action: BookProgressAction) {
        // A blank id is ignored before any work starts.
        if (bookId.isBlank()) return
        viewModelScope.launch {
            // Both outcomes of the coordinator end up as a message for the snackbar.
            val message = when (val result = bookProgressActionCoordinator(bookId, action)) {
                is AppResult.Success -> result.value.message
                is AppResult.Error -> result.message
            }
            mutableUiState.update { it.copy(actionMessage = message) }
        }
    }
}

/** Stored names that match no constant fall back to the defaults. */
private fun BooksBrowseUiState.withPreferences(prefs: SessionPreferenceState): BooksBrowseUiState =
    copy(
        layoutMode = prefs.booksLayoutMode?.let { runCatching { BooksLayoutMode.valueOf(it) }.getOrNull() } ?: BooksLayoutMode.Grid,
        sortKey = prefs.booksSortKey?.let { runCatching { BooksSortKey.valueOf(it) }.getOrNull() } ?: BooksSortKey.Title,
        statusFilter = prefs.booksStatusFilter?.let { runCatching { BooksStatusFilter.valueOf(it) }.getOrNull() } ?: BooksStatusFilter.All,
        sections = orderedSections(BrowseListSections, prefs.browseSectionOrder)
            .map { it.id }
            .filter { it != ListSectionIds.BOOKS && it !in prefs.hiddenBrowseSections },
    ).withBooks(books)

/**
 * Books and entries always change together here, so entries never reflect an older list or an
 * older sort and filter.
 */
private fun BooksBrowseUiState.withBooks(books: List<BookSummary>): BooksBrowseUiState =
    copy(books = books, entries = buildBooksGridEntries(books, sortKey, statusFilter))

/**
 * The books that pass [filter], in [sortKey] order; the books of a series that shows more than one
 * become one stack, in series order, at the place of its first book.
 */
internal fun buildBooksGridEntries(
    books: List<BookSummary>,
    sortKey: BooksSortKey,
    filter: BooksStatusFilter,
): List<BooksGridEntry> {
    // Filtering comes first, then sorting. NotStarted means no progress at all, and InProgress
    // means started but not finished. sortedWith is stable, so books with equal keys keep their
    // incoming order.
    val shown = books.filter {
        when (filter) {
            BooksStatusFilter.All -> true
            BooksStatusFilter.NotStarted -> !hasStartedProgress(it)
            BooksStatusFilter.InProgress -> hasStartedProgress(it) && !it.hasFinishedProgress()
            BooksStatusFilter.Finished -> it.hasFinishedProgress()
        }
    }.sortedWith(
        when (sortKey) {
            BooksSortKey.Title -> BookTitleComparator()
            BooksSortKey.Author -> compareBy<BookSummary> { it.authorName.lowercase() }.then(BookTitleComparator())
            // A book with no added time counts as 0 and falls to the end.
            BooksSortKey.RecentlyAdded -> compareByDescending<BookSummary> { it.addedAtMs ?: 0L }
        },
    )
    // Series are grouped from the shown books only, so a series with just one book passing the
    // filter appears as a plain book.
    val bySeries = shown.filter { it.seriesName != null }.groupBy { it.seriesName!! }
    // Series already emitted as a stack.
    val stacked = mutableSetOf<String>()
    return shown.mapNotNull { book ->
        val series = book.seriesName
        val members = series?.let { bySeries[it] }.orEmpty()
        when {
            // A book with no series, or alone in its series, stays a plain item.
            series == null || members.size < 2 -> BooksGridEntry.BookItem(book)
            // add returns true only the first time, so the stack takes its first member's place
            // and later members map to null and drop out. Members sort by seriesSequence with
            // missing values last, and the first leads the stack. For example, shown [A (S, 2), B,
            // C (S, 1)] gives [stack S led by C with C, A; then B].
            stacked.add(series) -> members.sortedBy { it.seriesSequence ?: Double.MAX_VALUE }
                .let { BooksGridEntry.SeriesStack(series, it.first(), it) }
            else -> null
        }
    }
}
