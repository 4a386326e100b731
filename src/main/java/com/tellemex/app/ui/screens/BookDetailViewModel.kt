/*
 * Holds the book detail screen's state in one MutableStateFlow that several sources write into.
 * The init block starts three collections: the stored detail, progress changes for any book
 * (filtered to this one), and the list of active downloads. `load` then fetches the detail from
 * the server; if that fails, it builds a detail from a completed download merged with whatever is
 * already shown. `markAsFinished` and `undoMarkAsFinished` share `finishedUndoProgress`, so the
 * undo can restore the earlier position. The top-level extension functions are pure state
 * transforms that return new copies and are shared by `load` and the collectors.
 */
package com.tellemex.app.ui.screens

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.model.BookBookmark
import com.tellemex.app.core.model.BookDetail
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.model.PlaybackProgress
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.SessionRepository
import com.tellemex.app.downloads.manager.BookDownloadManager
import com.tellemex.app.downloads.manager.DownloadItem
import com.tellemex.app.playback.controller.PlaybackController
import com.tellemex.app.playback.controller.PlaybackUiState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The book detail screen: the book, its chapters and bookmarks, progress and download state. */
data class BookDetailUiState(
    val detail: BookDetail? = null,
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val errorMessage: String? = null,
    val actionMessage: String? = null,
    val progressPercent: Double? = null,
    val currentTimeSeconds: Double? = null,
    val downloadedBookIds: Set<String> = emptySet(),
    val activeDownloadProgress: Int? = null,
)

/**
 * One book ("bookId" argument): shows the stored detail at once and refreshes it from the
 * server, falling back to the book's download when offline.
 */
@HiltViewModel
class BookDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val sessionRepository: SessionRepository,
    private val playbackController: PlaybackController,
    private val bookDownloadManager: BookDownloadManager,
) : ViewModel() {
    /**
     * A missing argument becomes an empty id, and that empty id is still used for every
     * repository, download and player call.
     */
    val bookId: String = savedStateHandle.get<String>("bookId").orEmpty()
    /**
     * Internal so the collector classes in this package can write to it; every write goes through
     * update, so writes from concurrent coroutines are not lost.
     */
    internal val mutableUiState = MutableStateFlow(BookDetailUiState())
    val uiState: StateFlow<BookDetailUiState> = mutableUiState.asStateFlow()
    /**
     * With a buffer of one, tryEmit does not suspend; with no replay, an event emitted while
     * nothing collects is dropped.
     */
    private val mutableMarkedFinishedEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val markedFinishedEvents: Flow<Unit> = mutableMarkedFinishedEvents.asSharedFlow()

    /** The player's state, for the chapter and bookmark playing now. */
    val playbackUiState: StateFlow<PlaybackUiState> = playbackController.uiState
    /**
     * Set only after a successful mark as finished, and read and cleared by `undoMarkAsFinished`.
     */
    private var finishedUndoProgress: PlaybackProgress? = null
    private var started = false

    /**
     * These collections live as long as viewModelScope; the stored-detail one can fill the screen
     * before `load` gets an answer.
     */
    init {
        viewModelScope.launch { sessionRepository.observeBookDetail(bookId).collect(ObservePersistedDetailCollector(this@BookDetailViewModel)) }
        viewModelScope.launch {
            sessionRepository.observeBookProgressMutations().collect(ObserveBookProgressMutationsCollector(this@BookDetailViewModel))
        }
        // Each emission of active downloads recomputes the set of downloaded ids and this book's
        // download progress.
        viewModelScope.launch { bookDownloadManager.activeItems.collect(ObservePreferencesCollector(this@BookDetailViewModel)) }
    }

    /** The first start loads the book silently over what is stored. */
    fun onScreenStarted() {
        // Later starts, such as returning to the screen, do not fetch again; only `refresh` does.
        if (started) return
        started = true
        load(silent = true)
    }

    /**
     * A non-silent load always clears errorMessage and shows either the loading or the refreshing
     * indicator.
     */
    fun refresh() = load(silent = false)

    fun playChapter(startSeconds: Double) = playFrom(startSeconds)

    /**
     * A bookmark with no time plays from the start of the book.
     */
    fun playBookmark(bookmark: BookBookmark) = playFrom(bookmark.timeSeconds ?: 0.0)

    /** A tapped bookmark row plays the book from the bookmark. */
    fun selectBookmark(bookmark: BookBookmark) = playBookmark(bookmark)

    /**
     * Success sets no state here; only a failure's message is shown.
     */
    fun renameBookmark(bookmark: BookBookmark, title: String) = bookmarkAction { sessionRepository.renameBookmark(bookmark, title) }

    fun deleteBookmark(bookmark: BookBookmark) = bookmarkAction { sessionRepository.deleteBookmark(bookmark) }

    fun toggleDownload() {
        // Does nothing until a detail has been loaded.
        val book = uiState.value.detail?.book ?: return
        viewModelScope.launch {
            // Both outcomes become the one-off action message: the manager's message on success,
            // the error text on failure.
            val message = when (val result = bookDownloadManager.toggleDownload(book)) {
                is AppResult.Success -> result.value.message
                is AppResult.Error -> result.message
            }
            mutableUiState.update { it.copy(actionMessage = message) }
        }
    }

    /** Marks the book finished, keeping its position for [undoMarkAsFinished]; unfinished books only. */
    fun markAsFinished() {
        // Does nothing until a detail has been loaded.
        val book = uiState.value.detail?.book ?: return
        viewModelScope.launch {
            // Captured before the call, so it holds the position the book had before it was
            // marked; a missing current time counts as 0.0.
            val undo = PlaybackProgress(book.progressPercent, uiState.value.currentTimeSeconds ?: 0.0, book.durationSeconds)
            when (val result = sessionRepository.markBookFinished(bookId, true, null)) {
                is AppResult.Success -> {
                    // A failed mark keeps any earlier undo value instead of replacing it.
                    finishedUndoProgress = undo
                    playbackController.stopAndResetBookToStart(bookId)
                    mutableMarkedFinishedEvents.tryEmit(Unit)
                }
                is AppResult.Error -> mutableUiState.update { it.copy(actionMessage = result.message) }
            }
        }
    }

    /** Unmarks the book: back to the position it had when marked, else as the server decides. */
    fun markAsUnfinished() = undoMarkAsFinished()

    /**
     * Cleared before the launch, so a second call passes null and the server picks the position.
     */
    fun undoMarkAsFinished() {
        val undo = finishedUndoProgress
        finishedUndoProgress = null
        viewModelScope.launch {
            when (val result = sessionRepository.markBookFinished(bookId, false, undo)) {
                is AppResult.Success -> result.value.currentTimeSeconds?.let {
                    playbackController.stopAndRestoreBookProgress(bookId, it, result.value.durationSeconds, finished = false)
                }
                is AppResult.Error -> mutableUiState.update { it.copy(actionMessage = result.message) }
            }
        }
    }

    fun clearActionMessage() = mutableUiState.update { it.copy(actionMessage = null) }

    private fun load(silent: Boolean) {
        // Silent with a detail shown leaves the state unchanged; otherwise the loading or
        // refreshing indicator is set and the error cleared.
        mutableUiState.update { it.beginRefresh(hasLocalDetail = it.detail != null, silent = silent) }
        viewModelScope.launch {
            when (val result = sessionRepository.fetchBookDetail(bookId, includePlaybackUrls = false)) {
                is AppResult.Success -> mutableUiState.update { it.applyPersistedDetail(result.value) }
                is AppResult.Error -> {
                    // The download is checked only after the server fails.
                    val download = bookDownloadManager.getCompletedDownload(bookId)
                    mutableUiState.update { state ->
                        when {
                            // Fallback order: a completed download wins; otherwise an existing
                            // detail stays, with the error shown as a transient message; with
                            // nothing shown, the error becomes errorMessage.
                            download != null -> state.applyOfflineFallbackDetail(resolveOfflineBookDetail(download, state.detail))
                            state.detail != null -> state.copy(isLoading = false, isRefreshing = false, actionMessage = result.message)
                            else -> state.copy(isLoading = false, isRefreshing = false, errorMessage = result.message)
                        }
                    }
                }
            }
        }
    }

    private fun playFrom(seconds: Double) {
        // Negative times clamp to 0; 12.5 s becomes 12500 ms, and toLong drops any fraction of a
        // millisecond.
        playbackController.playBook(bookId, (seconds.coerceAtLeast(0.0) * 1000).toLong())
    }

    /**
     * Success needs no state change here; only errors set actionMessage.
     */
    private fun bookmarkAction(action: suspend () -> AppResult<Unit>) {
        viewModelScope.launch {
            val result = action()
            if (result is AppResult.Error) mutableUiState.update { it.copy(actionMessage = result.message) }
        }
    }
}

/**
 * For example, silent with a local detail returns this unchanged; non-silent with a local detail
 * gives isLoading false and isRefreshing true; with no local detail it gives isLoading true.
 */
fun BookDetailUiState.beginRefresh(
    hasLocalDetail: Boolean,
    silent: Boolean,
): BookDetailUiState =
    if (silent && hasLocalDetail) {
        this
    } else {
        copy(
            isLoading = !hasLocalDetail,
            isRefreshing = hasLocalDetail,
            errorMessage = null,
        )
    }

/**
 * A stored detail replaces the shown one and copies progress from its book; null means nothing is
 * stored.
 */
fun BookDetailUiState.applyPersistedDetail(detail: BookDetail?): BookDetailUiState =
    if (detail == null) {
        if (this.detail != null) {
            // Keep showing the already loaded detail
            copy(
                isLoading = false,
                isRefreshing = false,
            )
        } else {
            // isLoading stays as it was, so a loading indicator set by beginRefresh remains until
            // `load` ends.
            copy(
                isLoading = isLoading,
                detail = null,
            )
        }
    } else {
        copy(
            detail = detail,
            isLoading = false,
            isRefreshing = false,
            errorMessage = null,
            progressPercent = detail.book.progressPercent,
            currentTimeSeconds = detail.book.currentTimeSeconds,
        )
    }

/**
 * Progress fields fall back to the previous state's values when the built book has none.
 */
fun BookDetailUiState.applyOfflineFallbackDetail(detail: BookDetail): BookDetailUiState =
    copy(
        detail = detail,
        isLoading = false,
        isRefreshing = false,
        errorMessage = null,
        progressPercent = detail.book.progressPercent ?: progressPercent,
        currentTimeSeconds = detail.book.currentTimeSeconds ?: currentTimeSeconds,
    )

/**
 * The download supplies id, library, duration and cover, and also title and author unless these
 * are blank; everything else comes from the current detail. With no current detail, chapters and
 * bookmarks are empty and isFinished is false.
 */
fun resolveOfflineBookDetail(
    download: DownloadItem,
    currentDetail: BookDetail?,
): BookDetail {
    val cachedBook = currentDetail?.book
    val offlineBook =
        BookSummary(
            id = download.bookId,
            libraryId = download.libraryId,
            title = download.title.ifBlank { cachedBook?.title.orEmpty() },
            authorName = download.authorName.ifBlank { cachedBook?.authorName.orEmpty() },
            narratorName = cachedBook?.narratorName,
            narratorNames = cachedBook?.narratorNames.orEmpty(),
            durationSeconds = download.durationSeconds ?: cachedBook?.durationSeconds,
            coverUrl = download.coverUrl ?: cachedBook?.coverUrl,
            seriesName = cachedBook?.seriesName,
            seriesNames = cachedBook?.seriesNames.orEmpty(),
            seriesIds = cachedBook?.seriesIds.orEmpty(),
            seriesSequence = cachedBook?.seriesSequence,
            genres = cachedBook?.genres.orEmpty(),
            publishedYear = cachedBook?.publishedYear,
            addedAtMs = cachedBook?.addedAtMs,
            authorIds = cachedBook?.authorIds.orEmpty(),
            progressPercent = cachedBook?.progressPercent,
            currentTimeSeconds = cachedBook?.currentTimeSeconds,
            isFinished = cachedBook?.isFinished == true,
        )
    // publishedYear prefers the detail's own value and then the cached book's.
    return BookDetail(
        book = offlineBook,
        description = currentDetail?.description,
        publishedYear = currentDetail?.publishedYear ?: cachedBook?.publishedYear,
        sizeBytes = currentDetail?.sizeBytes,
        chapters = currentDetail?.chapters.orEmpty(),
        bookmarks = currentDetail?.bookmarks.orEmpty(),
    )
}
