/*
 * Drives the series detail screen from one MutableStateFlow updated by coroutines started in init.
 * Two StateFlows, the resolved series id and the collapse flag, feed pipelines that restart
 * through transformLatest whenever their input changes, and further collectors merge download,
 * playback and progress changes into the state. refresh sets the loading or refreshing flag and
 * then launches refreshSeriesDetail. The internal fields let the collector classes in this package
 * write the state.
 */
package com.tellemex.app.ui.screens

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.model.SeriesDetailEntry
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.DetailRefreshPolicy
import com.tellemex.app.data.repo.SessionRepository
import com.tellemex.app.domain.usecase.BookProgressAction
import com.tellemex.app.domain.usecase.BookProgressActionCoordinator
import com.tellemex.app.downloads.manager.BookDownloadManager
import com.tellemex.app.playback.controller.PlaybackController
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * isLoading starts true, so the first frame shows a spinner until entries arrive;
 * collapseSubseries defaults to true, matching mutableCollapseSubseries.
 */
data class SeriesDetailUiState(
    val seriesName: String = "",
    val entries: List<SeriesDetailEntry> = emptyList(),
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val isOffline: Boolean = false,
    val errorMessage: String? = null,
    val actionMessage: String? = null,
    /** Whether the series holds subseries, so they can be shown as one entry each or flat. */
    val collapseAvailable: Boolean = false,
    val collapseSubseries: Boolean = true,
    val downloadedBookIds: Set<String> = emptySet(),
    val downloadProgressByBookId: Map<String, Int> = emptyMap(),
)

/** Stored entries replace the shown ones; an empty store keeps the spinner until a refresh ends. */
fun SeriesDetailUiState.applyPersistedEntries(entries: List<SeriesDetailEntry>): SeriesDetailUiState =
    copy(entries = entries, isLoading = isLoading && entries.isEmpty())

/**
 * With subseries, the stored entries (shown collapsed or flat) stay; otherwise the refreshed
 * entries are shown.
 */
fun SeriesDetailUiState.applyRefreshSuccess(entries: List<SeriesDetailEntry>, hasCollapsibleSubseries: Boolean): SeriesDetailUiState =
    copy(
        entries = if (hasCollapsibleSubseries && this.entries.isNotEmpty()) this.entries else entries,
        isLoading = false,
        isRefreshing = false,
        isOffline = false,
        errorMessage = null,
        collapseAvailable = collapseAvailable || hasCollapsibleSubseries,
    )

/**
 * A series or subseries ("seriesName", optional "seriesId" arguments): its books in series order,
 * and its subseries, from the detail cache and refreshed from the server.
 */
@HiltViewModel
class SeriesDetailViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    internal val sessionRepository: SessionRepository,
    private val sessionPreferences: SessionPreferences,
    private val bookDownloadManager: BookDownloadManager,
    private val playbackController: PlaybackController,
    private val bookProgressActionCoordinator: BookProgressActionCoordinator,
) : ViewModel() {
    val seriesName: String = savedStateHandle.get<String>("seriesName").orEmpty()
    // Trimmed, and a blank value becomes null: " abc " gives "abc", "  " gives null.
    val seriesId: String? = savedStateHandle.get<String>("seriesId")?.trim()?.takeIf { it.isNotBlank() }
    // Internal so the collector classes in this package can write it; all writes use update, which
    // applies each change atomically so concurrent collectors don't overwrite each other.
    internal val mutableUiState = MutableStateFlow(SeriesDetailUiState(seriesName = seriesName))
    val uiState: StateFlow<SeriesDetailUiState> = mutableUiState.asStateFlow()
    // Drives the persisted-entries pipeline; setCollapseSubseries writes it and
    // uiState.collapseSubseries together so both agree.
    internal val mutableCollapseSubseries = MutableStateFlow(true)
    // Starts as the argument id, possibly null; the pipelines in init restart whenever it changes.
    internal val mutableResolvedSeriesId = MutableStateFlow(seriesId)

    /** A book of the series with all its series, as its own detail gives them. */
    data class DetailedSeriesBook(val book: BookSummary, val seriesNames: List<String>, val seriesIds: List<String>)

    /** The series as the library's series list names it; [id] is null when the list lacks it. */
    class Target(val id: String?, val name: String)

    // Result of either entry builder: the entries and whether any of them is a subseries.
    class RefreshUpdate(val entries: List<SeriesDetailEntry>, val hasCollapsibleSubseries: Boolean)

    init {
        viewModelScope.launch {
            // distinctUntilChanged drops repeated values, and transformLatest cancels the work for
            // an older value when a new one arrives.
            SeriesSummaryMappedFlow(mutableResolvedSeriesId).distinctUntilChanged()
                .transformLatest { ResolvedSeriesSummaryFlatMap(this@SeriesDetailViewModel)(this, it) }
                .collect(ResolvedSeriesSummaryCollector<Unit>(this@SeriesDetailViewModel))
        }
        viewModelScope.launch {
            val transform = PersistedSeriesDetailTransform()
            // Re-evaluates when either the id or the collapse flag changes, so switching between
            // Flat and Nested restarts this pipeline for the new pair.
            combine(mutableResolvedSeriesId, mutableCollapseSubseries) { id, collapse -> transform(id, collapse) }
                .distinctUntilChanged()
                .transformLatest { PersistedSeriesDetailFlatMap(this@SeriesDetailViewModel)(this, it) }
                .collect(PersistedSeriesDetailCollector<Unit>(this@SeriesDetailViewModel))
        }
        viewModelScope.launch {
            CollapseAvailabilityMappedFlow(mutableResolvedSeriesId).distinctUntilChanged()
                .transformLatest { CollapseAvailabilityFlatMapLatest(this@SeriesDetailViewModel)(this, it) }
                .collect(CollapseAvailabilityCollector(this@SeriesDetailViewModel))
        }
        viewModelScope.launch { bookDownloadManager.activeItems.collect(SeriesDownloadedStateCollector<Unit>(this@SeriesDetailViewModel)) }
        viewModelScope.launch { playbackController.uiState.collect(SeriesLivePlaybackStateCollector<Unit>(this@SeriesDetailViewModel)) }
        viewModelScope.launch {
            sessionRepository.observeBookProgressMutations().collect(SeriesBookProgressMutationCollector(this@SeriesDetailViewModel))
        }
        // The first load may use cached data; later calls to refresh default to a forced refresh.
        refresh(DetailRefreshPolicy.CacheFirst)
    }

    fun refresh(policy: DetailRefreshPolicy = DetailRefreshPolicy.Force) {
        // Chooses the indicator: with entries on screen isRefreshing is set and they stay visible,
        // otherwise isLoading shows the full spinner. The same flag goes to refreshSeriesDetail.
        val hasLocalEntries = uiState.value.entries.isNotEmpty()
        mutableUiState.update { it.copy(isLoading = !hasLocalEntries, isRefreshing = hasLocalEntries, errorMessage = null) }
        viewModelScope.launch { refreshSeriesDetail(policy, hasLocalEntries) }
    }

    /** Shows each subseries as one entry, or its books in the series' list. */
    fun setCollapseSubseries(collapse: Boolean) {
        mutableCollapseSubseries.value = collapse
        mutableUiState.update { it.copy(collapseSubseries = collapse) }
    }

    fun toggleDownload(bookId: String) {
        // books() sees only BookItem entries, so a book folded into a subseries entry, or no
        // longer shown, is ignored without a message.
        val book = books().firstOrNull { it.id == bookId } ?: return
        viewModelScope.launch {
            val message = when (val result = bookDownloadManager.toggleDownload(book)) {
                is AppResult.Success -> result.value.message
                is AppResult.Error -> result.message
            }
            mutableUiState.update { it.copy(actionMessage = message) }
        }
    }

    fun resetBookProgress(bookId: String) = progressAction(bookId, BookProgressAction.ResetProgress)

    fun markAsFinished(bookId: String) = progressAction(bookId, BookProgressAction.MarkFinished)

    fun markAsUnfinished(bookId: String) = progressAction(bookId, BookProgressAction.MarkUnfinished)

    fun clearActionMessage() = mutableUiState.update { it.copy(actionMessage = null) }

    internal suspend fun resolveTargetSeriesTarget(forceRefresh: Boolean): Target {
        val series = (sessionRepository.fetchSeriesForActiveLibrary(forceRefresh) as? AppResult.Success)?.value.orEmpty()
        // An id match wins; otherwise the trimmed name is compared case-insensitively. With
        // seriesId null the id comparison never matches, and a failed fetch leaves an empty list,
        // so both fall through.
        val match = series.firstOrNull { it.id == seriesId } ?: series.firstOrNull { it.name.equals(seriesName.trim(), ignoreCase = true) }
        // With no match the target keeps the trimmed argument name and a null id.
        return Target(match?.id, match?.name ?: seriesName.trim())
    }

    /** Without a series id, the library's books that name the series. */
    internal suspend fun fetchLegacySeriesEntries(forceRefresh: Boolean, target: Target, collapseSubseries: Boolean): AppResult<RefreshUpdate> =
        when (val result = sessionRepository.fetchAllBooksForActiveLibrary(forceRefresh)) {
            is AppResult.Error -> result
            is AppResult.Success -> AppResult.Success(
                RefreshUpdate(
                    result.value.filter { book -> book.seriesNames.any { it.equals(target.name, ignoreCase = true) } }
                        .sortedBy { it.seriesSequence ?: Double.MAX_VALUE }
                        .map { SeriesDetailEntry.BookItem(it) },
                    hasCollapsibleSubseries = false,
                ),
            )
        }

    /**
     * The series' books with their details; books that also belong to another series holding only some
     * of them make that series a subseries entry, where its first book stands. The entries are stored for the screen.
     */
    internal suspend fun refreshResolvedSeriesEntries(
        resolvedSeriesId: String,
        target: Target,
        collapseSubseries: Boolean,
        forceRefresh: Boolean,
    ): AppResult<RefreshUpdate> {
        // A failed book fetch returns its error at once, and nothing is cached.
        val books = when (val result = sessionRepository.fetchBooksForSeries(resolvedSeriesId)) {
            is AppResult.Error -> return result
            is AppResult.Success -> result.value
        }
        // Sorted by series sequence; books without one go last through Double.MAX_VALUE.
        val detailed = coroutineScope { LoadDetailedSeriesBooksLambda(books, this@SeriesDetailViewModel)(this) }
            .sortedBy { it.book.seriesSequence ?: Double.MAX_VALUE }
        // A series that holds every book here is a parent, not a subseries.
        val sharedCounts = detailed.flatMap { it.seriesIds.distinct() }.groupingBy { it }.eachCount()
        // Each book maps to its first id and name pair whose series is not the resolved one and is
        // not shared by every book here, or to null. Example: books A, B and C in resolved series
        // p, with A and B also in s, give counts p=3 and s=2, so A and B map to s and C to null.
        // getValue can't fail, as every paired id was counted.
        val subseriesOf = detailed.associate { member ->
            member.book.id to member.seriesIds.zip(member.seriesNames)
                .firstOrNull { it.first != resolvedSeriesId && sharedCounts.getValue(it.first) < detailed.size }
        }
        val shown = mutableSetOf<String>()
        val entries = detailed.mapNotNull { member ->
            val (subId, subName) = subseriesOf[member.book.id] ?: return@mapNotNull SeriesDetailEntry.BookItem(member.book)
            // Later books of an already shown subseries produce nothing. Continuing the example
            // with sequences A=1, C=2 and B=3, the entries are [subseries s, book C].
            if (!shown.add(subId)) return@mapNotNull null
            // The count covers every book mapped to this subseries, not only those after it.
            val subBooks = detailed.filter { subseriesOf[it.book.id]?.first == subId }
            // The subseries takes its place, cover and order label from its first book in
            // sequence.
            SeriesDetailEntry.SubseriesItem(subId, subName, subBooks.size, member.book.coverUrl, formatSeriesOrderLabel(member.book.seriesSequence))
        }
        // Entries are cached under the resolved id and the collapse flag before being returned.
        sessionRepository.cacheSeriesDetail(resolvedSeriesId, collapseSubseries, entries)
        // hasCollapsibleSubseries is true exactly when some entry is a subseries.
        return AppResult.Success(RefreshUpdate(entries, entries.any { it is SeriesDetailEntry.SubseriesItem }))
    }

    private fun books(): List<BookSummary> = uiState.value.entries.mapNotNull { (it as? SeriesDetailEntry.BookItem)?.book }

    // Both outcomes end as actionMessage, shown by the screen and cleared with clearActionMessage.
    private fun progressAction(bookId: String, action: BookProgressAction) {
        viewModelScope.launch {
            val message = when (val result = bookProgressActionCoordinator(bookId, action)) {
                is AppResult.Success -> result.value.message
                is AppResult.Error -> result.message
            }
            mutableUiState.update { it.copy(actionMessage = message) }
        }
    }
}
