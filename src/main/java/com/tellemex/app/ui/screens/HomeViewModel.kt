/*
 * Keeps the Home tab's state in one HomeUiState flow. The init block starts collectors for the
 * session, server data, network, downloads, playback and app foreground, and load fills the
 * shelves from the repository's home feed. At most one fetch runs at a time, and a result for a
 * library that is no longer active is dropped. Progress and download actions report through
 * actionMessage, and a successful progress change fetches the shelves again without a spinner.
 */
package com.tellemex.app.ui.screens

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.model.ContinueListeningItem
import com.tellemex.app.core.model.SeriesStackSummary
import com.tellemex.app.core.network.NetworkMonitor
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.HomeFeed
import com.tellemex.app.data.repo.SessionRepository
import com.tellemex.app.domain.usecase.BookProgressAction
import com.tellemex.app.domain.usecase.BookProgressActionCoordinator
import com.tellemex.app.downloads.manager.BookDownloadManager
import com.tellemex.app.playback.controller.PlaybackController
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The Home tab: the active library's shelves, with download state keyed by book id. */
data class HomeUiState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val actionMessage: String? = null,
    val isOffline: Boolean = false,
    val staleServerMessage: String? = null,
    val staleServerSinceMs: Long? = null,
    val continueListening: List<ContinueListeningItem> = emptyList(),
    val recentlyAdded: List<BookSummary> = emptyList(),
    val listenAgain: List<BookSummary> = emptyList(),
    val recentSeries: List<SeriesStackSummary> = emptyList(),
    val discoverBooks: List<BookSummary> = emptyList(),
    val newestAuthors: List<String> = emptyList(),
    val authorImageUrls: Map<String, String?> = emptyMap(),
    val downloadedBookIds: Set<String> = emptySet(),
    val downloadProgressByBookId: Map<String, Int> = emptyMap(),
)

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val sessionRepository: SessionRepository,
    private val sessionPreferences: SessionPreferences,
    private val networkMonitor: NetworkMonitor,
    private val bookDownloadManager: BookDownloadManager,
    private val playbackController: PlaybackController,
    private val bookProgressActionCoordinator: BookProgressActionCoordinator,
) : ViewModel() {
    /**
     * Starts in the loading state so the first frame shows a spinner. It is internal, not private,
     * so other code in the module can write it, while the screen reads uiState.
     */
    internal val mutableUiState = MutableStateFlow(HomeUiState(isLoading = true))
    val uiState: StateFlow<HomeUiState> = mutableUiState.asStateFlow()

    /** The library the shelves are of; null while none is ready. */
    internal val activeLibraryIdState = MutableStateFlow<String?>(null)

    /** Books taken out of Listen Again here (unfinished or reset) since the library was chosen. */
    internal var removedListenAgainBookIds: Set<String> = emptySet()

    /**
     * Written only by onHomeScreenVisibilityChanged, and it gates the silent refresh below.
     */
    private val mutableHomeScreenVisible = MutableStateFlow(false)
    val homeScreenVisible: StateFlow<Boolean> = mutableHomeScreenVisible.asStateFlow()

    /** When the shelves last arrived. */
    var lastHomeFeedRefreshAtMs: Long = 0L

    /** The shelves Customize leaves shown, in its order. */
    val homeSections: StateFlow<List<ToggleSectionItem>> = sessionPreferences.state
        .map { prefs -> orderedSections(HomeSections, prefs.homeSectionOrder).filterNot { it.id in prefs.hiddenHomeSections } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, HomeSections)

    /** The library lists of the home menu that Customize leaves shown, in its order. */
    val menuSections: StateFlow<List<ToggleSectionItem>> = sessionPreferences.state
        .map { prefs -> orderedSections(BrowseListSections, prefs.browseSectionOrder).filterNot { it.id in prefs.hiddenBrowseSections } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, BrowseListSections)

    /**
     * Holds the fetch in flight. Load cancels it before starting another, so only one fetch writes
     * the shelves.
     */
    private var loadJob: Job? = null

    init {
        viewModelScope.launch {
            ActiveLibraryMapFlow(sessionRepository.observeSessionState()).collect(ActiveLibraryCollector(Ref.ObjectRef(), this@HomeViewModel))
        }
        viewModelScope.launch { sessionRepository.observeActiveServerDataState().collect(ActiveServerDataStateCollector(this@HomeViewModel)) }
        viewModelScope.launch { networkMonitor.connectionType.collect { OfflineStateCollector(this@HomeViewModel)(it) } }
        viewModelScope.launch { bookDownloadManager.activeItems.collect(DownloadedStateCollector(this@HomeViewModel)) }
        viewModelScope.launch { playbackController.uiState.collect(LivePlaybackStateCollector(this@HomeViewModel)) }
        viewModelScope.launch {
            // The flag is true from STARTED upward. Because of distinctUntilChanged, the collector
            // sees only flips, not steps such as STARTED to RESUMED that both map to true.
            ProcessLifecycleOwner.get().lifecycle.currentStateFlow
                .map { it.isAtLeast(Lifecycle.State.STARTED) }
                .distinctUntilChanged()
                .collect(AppForegroundRefreshCollector(Ref.BooleanRef(), this@HomeViewModel))
        }
        // The silent refresh runs while Home shows data of a library and the device is online.
        viewModelScope.launch {
            // distinctUntilChanged passes only flips of the Boolean, and collectLatest cancels the
            // ticker of the previous value. So at most one ticker runs, and it restarts only when
            // the condition changes, such as when the device goes offline.
            combine(homeScreenVisible, mutableUiState, activeLibraryIdState) { visible, state, libraryId ->
                visible && SilentRefreshCondition()(!shouldShowLoadingForVisibleHomeRefresh(state), state.isOffline, libraryId)
            }.distinctUntilChanged().collectLatest { runSilentRefreshTicker(this@HomeViewModel, it) }
        }
    }

    /** Shows the library's shelves, from the repository's copy when it has one. */
    fun loadCachedThenMaybeRefresh() = load(forceRefresh = false, showLoading = shouldShowLoadingForVisibleHomeRefresh(uiState.value))

    /** Fetches the shelves again on returning to Home; shows loading only when there are none. */
    fun refreshForVisibleHomeEntry() = refreshNetwork(shouldShowLoadingForVisibleHomeRefresh(uiState.value))

    /** Retry or pull: fetches the shelves again, showing loading. */
    fun refresh() = refreshNetwork(true)

    /**
     * Always passes forceRefresh true; callers choose only whether loading is shown and the error
     * is reset.
     */
    fun refreshNetwork(showLoading: Boolean) = load(forceRefresh = true, showLoading = showLoading)

    /**
     * StateFlow ignores an equal value, so reporting the same visibility twice does not restart
     * the silent refresh.
     */
    fun onHomeScreenVisibilityChanged(visible: Boolean) {
        mutableHomeScreenVisible.value = visible
    }

    /** Plays a Continue Listening book from where it was left. */
    fun playBook(bookId: String) = playbackController.playBook(bookId)

    /**
     * Unlike the two actions below, this leaves removedListenAgainBookIds alone, so the book can
     * still show in Listen Again.
     */
    fun markAsFinished(bookId: String) = performBookProgressAction(bookId, BookProgressAction.MarkFinished)

    fun markAsUnfinished(bookId: String) {
        // The id is recorded before the action, so the refresh after a success already hides the
        // book even if the feed still lists it. The id stays recorded when the action fails.
        removedListenAgainBookIds = removedListenAgainBookIds + bookId
        performBookProgressAction(bookId, BookProgressAction.MarkUnfinished)
    }

    fun resetBookProgress(bookId: String) {
        removedListenAgainBookIds = removedListenAgainBookIds + bookId
        performBookProgressAction(bookId, BookProgressAction.ResetProgress)
    }

    fun toggleDownload(bookId: String) {
        val state = uiState.value
        // Searches every shelf, Continue Listening first and series lead books last, and takes the
        // first match. An unknown id returns without any message.
        val book = (state.continueListening.map { it.book } + state.recentlyAdded + state.listenAgain + state.discoverBooks + state.recentSeries.map { it.leadBook })
            .firstOrNull { it.id == bookId } ?: return
        viewModelScope.launch {
            // Either branch yields a message for the screen, so every toggle ends with feedback.
            val message = when (val result = bookDownloadManager.toggleDownload(book)) {
                is AppResult.Success -> result.value.message
                is AppResult.Error -> result.message
            }
            mutableUiState.update { it.copy(actionMessage = message) }
        }
    }

    fun clearActionMessage() = mutableUiState.update { it.copy(actionMessage = null) }

    private fun load(forceRefresh: Boolean, showLoading: Boolean) {
        // No library or a blank id does nothing, not even setting the loading flag. With
        // showLoading false, isLoading is left as it is until a result arrives.
        val libraryId = activeLibraryIdState.value?.takeIf(String::isNotBlank) ?: return
        if (showLoading) mutableUiState.update { it.copy(isLoading = true, errorMessage = null) }
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // The fetch takes no library id, so the id captured before it is checked afterwards.
            // For example, a fetch for library A that returns after B was chosen is dropped.
            val result = sessionRepository.fetchHomeFeed(forceRefresh)
            // A library chosen meanwhile loads its own shelves.
            if (activeLibraryIdState.value != libraryId) return@launch
            // An error keeps the shelves already shown and only sets the message.
            when (result) {
                is AppResult.Success -> {
                    // Stamped only on success, so a failed fetch keeps the previous time.
                    lastHomeFeedRefreshAtMs = System.currentTimeMillis()
                    mutableUiState.update { it.withFeed(result.value, removedListenAgainBookIds) }
                }
                is AppResult.Error -> mutableUiState.update { it.copy(isLoading = false, errorMessage = result.message) }
            }
        }
    }

    private fun performBookProgressAction(bookId: String, action: BookProgressAction) {
        viewModelScope.launch {
            // The message is set before the refresh. An error skips the refresh, leaving the
            // shelves as they were.
            when (val result = bookProgressActionCoordinator(bookId, action)) {
                is AppResult.Success -> {
                    mutableUiState.update { it.copy(actionMessage = result.value.message) }
                    // The shelves a book belongs to follow its progress.
                    refreshNetwork(false)
                }
                is AppResult.Error -> mutableUiState.update { it.copy(actionMessage = result.message) }
            }
        }
    }
}

/**
 * Replaces every shelf and clears loading and error, leaving the offline, stale server, action
 * message and download fields as they were. Listen Again drops removed ids: removed {b} with feed
 * [a, b, c] gives [a, c].
 */
private fun HomeUiState.withFeed(feed: HomeFeed, removedListenAgainBookIds: Set<String>) = copy(
    isLoading = false,
    errorMessage = null,
    continueListening = feed.continueListening,
    recentlyAdded = feed.recentlyAdded,
    listenAgain = feed.listenAgain.filterNot { it.id in removedListenAgainBookIds },
    recentSeries = feed.recentSeries,
    discoverBooks = feed.discoverBooks,
    newestAuthors = feed.newestAuthors,
    authorImageUrls = feed.authorImageUrls,
)
