/*
 * Holds the player screen's state and turns its actions into calls on the playback controller,
 * session repository, preferences and download manager. The controller's uiState is the source of
 * truth for a loaded book, while a preview and a fetched BookDetail cover a book that is opened
 * but not yet playing; activeBook picks between them. The init block starts collectors that run
 * for the view model's lifetime. Repository failures surface as actionMessage for the screen to
 * show, and bookmark changes trigger a forced metadata reload.
 */
package com.tellemex.app.ui.screens

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.model.BookBookmark
import com.tellemex.app.core.model.BookDetail
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.model.ContinueListeningItem
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.SessionRepository
import com.tellemex.app.downloads.manager.BookDownloadManager
import com.tellemex.app.downloads.manager.DownloadItem
import com.tellemex.app.downloads.manager.DownloadStatus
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
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** The position a book had before it was marked finished, for undo. */
data class FinishedUndoSnapshot(
    val bookId: String,
    val currentTimeSeconds: Double,
    val durationSeconds: Double?,
    val wasFinished: Boolean,
)

/**
 * The full player: the controller's state, the loaded book's chapters and bookmarks, and a preview
 * of a book opened but not yet playing.
 */
@HiltViewModel
class PlayerViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    internal val playbackController: PlaybackController,
    internal val sessionRepository: SessionRepository,
    internal val sessionPreferences: SessionPreferences,
    private val bookDownloadManager: BookDownloadManager,
) : ViewModel() {
    /**
     * Passed straight through from the controller, so everything here reads the same state the
     * controller emits.
     */
    val uiState: StateFlow<PlaybackUiState> = playbackController.uiState
    internal val mutablePreviewItem = MutableStateFlow<ContinueListeningItem?>(null)
    val previewItem: StateFlow<ContinueListeningItem?> = mutablePreviewItem.asStateFlow()
    internal val mutableControlPrefs = MutableStateFlow(PlayerControlPrefs())
    val controlPrefs: StateFlow<PlayerControlPrefs> = mutableControlPrefs.asStateFlow()
    private val mutableBookDetail = MutableStateFlow<BookDetail?>(null)
    val bookDetail: StateFlow<BookDetail?> = mutableBookDetail.asStateFlow()
    private val mutableIsDownloaded = MutableStateFlow(false)
    val isDownloaded: StateFlow<Boolean> = mutableIsDownloaded.asStateFlow()
    internal val mutableActionMessage = MutableStateFlow<String?>(null)
    val actionMessage: StateFlow<String?> = mutableActionMessage.asStateFlow()
    /**
     * One buffered slot lets an undo event be emitted without suspending while the screen's
     * collector is busy.
     */
    internal val mutableMarkFinishedUndoEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val markFinishedUndoEvents: Flow<Unit> = mutableMarkFinishedUndoEvents.asSharedFlow()
    internal var pendingFinishedUndoSnapshot: FinishedUndoSnapshot? = null
    /**
     * A timer choice made before a book is loaded, applied once one is.
     */
    private var pendingSleepTimerRequest: PendingSleepTimerRequest? = null

    /**
     * Each collector is given this view model so it can update the flows above.
     */
    init {
        viewModelScope.launch { sessionPreferences.state.collect(ControlPrefsCollector(this@PlayerViewModel)) }
        viewModelScope.launch { playbackController.uiState.collect(PlaybackStateCollector(this@PlayerViewModel)) }
        viewModelScope.launch { bookDownloadManager.activeItems.collect(DownloadsCollector(this@PlayerViewModel)) }
        viewModelScope.launch {
            sessionRepository.observeBookProgressMutations().collect(BookProgressMutationCollector(this@PlayerViewModel))
        }
    }

    /** The book the screen shows: the loaded one, else the preview. */
    val activeBook: BookSummary? get() = uiState.value.book ?: previewItem.value?.book

    /**
     * Forces a metadata reload, so chapters and bookmarks are fetched again each time the screen
     * starts, even for the same book.
     */
    fun onScreenStarted() {
        playbackController.refreshOutputDevices()
        activeBook?.let { loadBookMetadata(it.id, force = true) }
    }

    /** Opening the player with nothing loaded plays the last book listened to. */
    fun beginPlayback() {
        // Nothing happens if a book is already loaded. Otherwise the current preferences are read
        // once, and the last played book id is played if one is stored.
        if (uiState.value.book != null) return
        viewModelScope.launch {
            sessionPreferences.state.first().lastPlayedBookId?.let { playbackController.playBook(it) }
        }
    }

    /** Plays [bookId] from [initialPositionMs], or from its progress; the loaded book just goes on playing. */
    fun openPlayer(bookId: String?, initialPositionMs: Double?) {
        when {
            bookId == null -> beginPlayback()
            // For the same book with no explicit position, playback only resumes if paused,
            // without restarting or seeking. Every other case, including the same book with a
            // position, calls playBook; the position is truncated to Long, so 1500.9 becomes 1500.
            bookId == uiState.value.book?.id && initialPositionMs == null -> if (!uiState.value.isPlaying) playbackController.togglePlayPause()
            else -> playbackController.playBook(bookId, initialPositionMs?.toLong())
        }
    }

    /** Shows a book in the player without playing it. */
    fun openBook(bookId: String) {
        // The loaded book is already shown, so no preview is made.
        if (bookId == uiState.value.book?.id) return
        viewModelScope.launch {
            when (val result = sessionRepository.fetchBookDetail(bookId, includePlaybackUrls = false)) {
                is AppResult.Success -> {
                    val book = result.value.book
                    // The preview keeps the book's progress and saved time, so the screen can show
                    // them before playback starts.
                    mutablePreviewItem.value = ContinueListeningItem(book, book.progressPercent, book.currentTimeSeconds)
                    mutableBookDetail.value = result.value
                }
                is AppResult.Error -> mutableActionMessage.value = result.message
            }
        }
    }

    fun togglePlayPause() {
        val preview = previewItem.value
        // With only a preview, play starts that book; otherwise the controller toggles.
        if (uiState.value.book == null && preview != null) playbackController.playBook(preview.book.id) else playbackController.togglePlayPause()
    }

    fun skipBackward() = playbackController.skipBackward()

    fun skipForward() = playbackController.skipForward()

    fun skipChapter(offset: Int) = playbackController.skipChapter(offset)

    fun seekTo(positionMs: Long) = playbackController.seekTo(positionMs)

    /** Plays the shown book from [seconds] (a chapter or bookmark). */
    fun playFrom(seconds: Double) {
        // Converts seconds to milliseconds, truncating; for example, 61.25 s gives 61250 ms.
        val positionMs = (seconds * 1000).toLong()
        val book = activeBook ?: return
        // If this is not the loaded book, it starts at that position. If it is loaded, the
        // controller seeks and then resumes if paused, so a tap always ends with playback running.
        if (uiState.value.book?.id != book.id) return playbackController.playBook(book.id, positionMs)
        playbackController.seekTo(positionMs)
        if (!uiState.value.isPlaying) playbackController.togglePlayPause()
    }

    fun setPlaybackSpeed(speed: Float) = playbackController.setPlaybackSpeed(speed)

    fun setBoostLevel(level: Float) {
        viewModelScope.launch { sessionPreferences.setBoostLevel(level) }
    }

    fun setSoftToneLevel(level: Float) {
        viewModelScope.launch { sessionPreferences.setSoftToneLevel(level) }
    }

    fun selectOutputDevice(deviceId: Int?) = playbackController.selectOutputDevice(deviceId)

    /** Sets the sleep timer; before a book is loaded it waits and starts with the book. */
    internal fun setSleepTimer(request: PendingSleepTimerRequest?) {
        // A new request replaces any pending one; null turns the timer off at once, whether or not
        // a book is loaded.
        pendingSleepTimerRequest = request
        if (request == null) playbackController.setSleepTimer(null) else applyPendingSleepTimerRequestIfNeeded()
    }

    internal fun applyPendingSleepTimerRequestIfNeeded() {
        val request = pendingSleepTimerRequest ?: return
        // The request stays pending until the controller has a book and is cleared only when it is
        // applied.
        if (uiState.value.book == null) return
        pendingSleepTimerRequest = null
        when (request) {
            is PendingSleepTimerRequest.Minutes -> playbackController.setSleepTimer(request.minutes)
            PendingSleepTimerRequest.EndOfChapter -> playbackController.setSleepTimer(null, endOfChapter = true)
        }
    }

    fun dismissSleepTimerExpiredPrompt() = playbackController.dismissSleepTimerExpiredPrompt()

    internal fun loadBookMetadata(bookId: String, force: Boolean = false) {
        // Skips the fetch when the held detail is for this book, unless forced.
        if (!force && bookDetail.value?.book?.id == bookId) return
        viewModelScope.launch {
            val result = sessionRepository.fetchBookDetail(bookId, includePlaybackUrls = false)
            // The result is dropped if the shown book changed during the fetch, so a late response
            // cannot overwrite another book's detail; errors are ignored here.
            if (result is AppResult.Success && activeBook?.id == bookId) mutableBookDetail.value = result.value
        }
    }

    /**
     * By default reads the manager's current list. The value is true only when a Completed
     * download matches the shown book, so with no book it is false.
     */
    internal fun syncCurrentDownloadState(downloads: List<DownloadItem> = bookDownloadManager.activeItems.value) {
        val bookId = activeBook?.id
        mutableIsDownloaded.value = downloads.any { it.bookId == bookId && it.status == DownloadStatus.Completed }
    }

    fun setBookFinished(finished: Boolean) {
        val book = activeBook ?: return
        // The book is captured before launching, so the change applies to the book shown when the
        // call was made.
        viewModelScope.launch { setBookFinishedStateBody(finished, book, book.id) }
    }

    /**
     * Undo is the same call with false, applied to whichever book is active at that moment.
     */
    fun undoMarkAsFinished() = setBookFinished(false)

    /**
     * For a loaded book the position comes from the controller in milliseconds (30000 gives 30.0
     * s). Otherwise it takes the preview's time, then the book's saved time, then 0. A controller
     * duration of 0 falls back to the book's duration.
     */
    internal fun captureFinishedUndoSnapshot(book: BookSummary): FinishedUndoSnapshot {
        val state = uiState.value
        val loaded = state.book?.id == book.id
        return FinishedUndoSnapshot(
            bookId = book.id,
            currentTimeSeconds = if (loaded) state.positionMs / 1000.0 else previewItem.value?.currentTimeSeconds ?: book.currentTimeSeconds ?: 0.0,
            durationSeconds = if (loaded && state.durationMs > 0L) state.durationMs / 1000.0 else book.durationSeconds,
            wasFinished = book.isFinished,
        )
    }

    /** A bookmark at the current position. */
    fun addBookmark() {
        val book = activeBook ?: return
        // The position is read as in the snapshot, except that a preview without a time gives 0;
        // new bookmarks start with an empty title.
        val seconds = if (uiState.value.book?.id == book.id) uiState.value.positionMs / 1000.0 else previewItem.value?.currentTimeSeconds ?: 0.0
        bookmarkAction(book.id) { sessionRepository.createBookmark(book.id, seconds, "") }
    }

    fun renameBookmark(bookmark: BookBookmark, title: String) =
        bookmarkAction(bookmark.bookId) { sessionRepository.renameBookmark(bookmark, title) }

    fun deleteBookmark(bookmark: BookBookmark) =
        bookmarkAction(bookmark.bookId) { sessionRepository.deleteBookmark(bookmark) }

    fun clearActionMessage() {
        mutableActionMessage.value = null
    }

    /**
     * Runs the repository call; an error becomes the action message, and success forces a detail
     * reload so the bookmark list updates.
     */
    private fun bookmarkAction(bookId: String, action: suspend () -> AppResult<*>) {
        viewModelScope.launch {
            when (val result = action()) {
                is AppResult.Error -> mutableActionMessage.value = result.message
                is AppResult.Success -> loadBookMetadata(bookId, force = true)
            }
        }
    }
}
