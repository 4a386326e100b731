/*
 * Turns the download manager's live item lists and a small local feedback state into one screen
 * state, and runs the user's download and removal actions. The uiState flow combines active
 * download items, active cache items and the feedback flow, and rebuilds track sets, per-album and
 * per-artist progress, downloaded counts and home entries on every emission. Each action launches
 * in viewModelScope and sets isBusy while clearing the old message and error. It then calls the
 * manager, sometimes after fetching album detail from the repository, and finally clears isBusy
 * with either the success message or the error text.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.model.NavidromeAlbum
import com.tellemex.app.core.model.NavidromeAlbumDetail
import com.tellemex.app.core.model.NavidromeArtist
import com.tellemex.app.core.model.NavidromeTrack
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.NavidromeRepository
import com.tellemex.app.downloads.navidrome.NavidromeDownloadItem
import com.tellemex.app.downloads.navidrome.NavidromeDownloadManager
import com.tellemex.app.downloads.navidrome.NavidromeDownloadStatus
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * The manager supplies all download state and performs every change, while the repository is used
 * only to fetch album detail, always with false as the second argument.
 */
class NavidromeDownloadsViewModel @Inject constructor(
    private val downloadManager: NavidromeDownloadManager,
    private val navidromeRepository: NavidromeRepository,
) : ViewModel() {
    /**
     * Only isBusy, message and error are read from this flow; uiState rebuilds every other field
     * from the manager's flows, so writing them here has no effect.
     */
    private val mutableFeedbackState = MutableStateFlow(NavidromeDownloadsUiState())

    /**
     * Recomputed in full whenever any of the three sources emits, so a feedback-only change also
     * re-derives all progress maps.
     */
    val uiState: StateFlow<NavidromeDownloadsUiState> = combine(
        downloadManager.activeItems,
        downloadManager.activeCacheItems,
        mutableFeedbackState,
    ) { items, activeCacheItems, feedbackState ->
        // Mean progress of the non-failed items, kept below 100 while a download is still pending.
        fun averageProgress(collection: List<NavidromeDownloadItem>): Int =
            collection
                .filterNot { it.status == NavidromeDownloadStatus.Failed }
                .map {
                    // Example: Completed, Downloading at 40 and Failed gives [100, 40] with the
                    // failed item dropped, which averages to 70. If every item is Completed, the
                    // 100 average is capped to 99 by the final coerceIn. If nothing is left after
                    // filtering, the result is 0.
                    when (it.status) {
                        NavidromeDownloadStatus.Completed -> 100
                        NavidromeDownloadStatus.Queued,
                        NavidromeDownloadStatus.Downloading,
                        -> it.progressPercent.coerceIn(0, 99)
                        NavidromeDownloadStatus.Failed -> 0
                    }
                }
                .ifEmpty { listOf(0) }
                .average()
                .roundToInt()
                .coerceIn(0, 99)

        // Cached tracks come from the separate cache flow, not from download items, so a track can
        // be cached without being downloaded.
        val activeTrackIds = activeCacheItems.map { it.trackId }.toSet()
        val completedItems = items.filter { it.status == NavidromeDownloadStatus.Completed }
        val pendingItems = items.filter {
            it.status == NavidromeDownloadStatus.Queued || it.status == NavidromeDownloadStatus.Downloading
        }
        val completedTrackIds = completedItems.map { it.trackId }.toSet()
        // Counts distinct completed track ids per album and skips items without an album id.
        // Example: album A with completed entries t1, t1 and t2 gives A to 2.
        val albumDownloadedSongCounts = completedItems
            .mapNotNull { item -> item.albumId?.let { albumId -> albumId to item.trackId } }
            .groupBy({ it.first }, { it.second })
            .mapValues { (_, trackIds) -> trackIds.distinct().size }
        // An album appears only while at least one of its items is Queued or Downloading. Fully
        // completed or all-failed albums have no entry, so a missing key means not in progress.
        val albumProgress = items
            .filter { it.albumId != null }
            .groupBy { it.albumId!! }
            .mapNotNull { (albumId, collection) ->
                if (collection.none { it.status == NavidromeDownloadStatus.Queued || it.status == NavidromeDownloadStatus.Downloading }) {
                    null
                } else {
                    albumId to averageProgress(collection)
                }
            }
            .toMap()
        // Mirrors the album logic per artist, averaging over all of that artist's items across
        // albums, so one busy album pulls the whole artist's figure.
        val artistProgress = items
            .filter { it.artistId != null }
            .groupBy { it.artistId!! }
            .mapNotNull { (artistId, collection) ->
                if (collection.none { it.status == NavidromeDownloadStatus.Queued || it.status == NavidromeDownloadStatus.Downloading }) {
                    null
                } else {
                    artistId to averageProgress(collection)
                }
            }
            .toMap()

        NavidromeDownloadsUiState(
            cachedTrackIds = activeTrackIds,
            downloadedTrackIds = completedTrackIds,
            trackProgressById = pendingItems.associate { it.trackId to it.progressPercent.coerceIn(0, 99) },
            albumProgressById = albumProgress,
            artistProgressById = artistProgress,
            downloadedTrackCountByAlbumId = albumDownloadedSongCounts,
            fullyDownloadedAlbumCountByArtistId = computeFullyDownloadedAlbumCountByArtistId(completedItems),
            homeEntries = buildNavidromeHomeDownloadEntries(completedItems),
            isBusy = feedbackState.isBusy,
            message = feedbackState.message,
            error = feedbackState.error,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = NavidromeDownloadsUiState(),
    )

    /**
     * Leaves isBusy as it is, so clearing a message during a running action keeps the busy
     * indicator.
     */
    fun clearMessages() {
        mutableFeedbackState.update { state ->
            state.copy(error = null, message = null)
        }
    }

    /**
     * Album song count is optional: a caller-supplied value is used directly, otherwise one is
     * looked up before the manager is called.
     */
    fun toggleTrackDownload(
        track: NavidromeTrack,
        albumSongCount: Int? = null,
    ) {
        viewModelScope.launch {
            mutableFeedbackState.update { it.copy(isBusy = true, message = null, error = null) }
            val resolvedAlbumSongCount = resolveTrackAlbumSongCount(
                track = track,
                explicitAlbumSongCount = albumSongCount,
            )
            val updateResult = downloadManager.toggleTrackDownload(
                track = track,
                albumSongCount = resolvedAlbumSongCount,
            )
            // Concurrent actions share one isBusy flag, so the first action to finish clears it
            // for all.
            when (updateResult) {
                is AppResult.Success -> mutableFeedbackState.update { it.copy(isBusy = false, message = updateResult.value.message) }
                is AppResult.Error -> mutableFeedbackState.update { it.copy(isBusy = false, error = updateResult.message) }
            }
        }
    }

    /**
     * The order is an explicit count, then the track's trimmed album id, then a repository fetch.
     * A null or blank album id, or a failed fetch, yields null instead of an error, so the toggle
     * still proceeds without a count.
     */
    private suspend fun resolveTrackAlbumSongCount(
        track: NavidromeTrack,
        explicitAlbumSongCount: Int?,
    ): Int? {
        if (explicitAlbumSongCount != null) {
            return explicitAlbumSongCount
        }
        val albumId = track.albumId?.trim().orEmpty()
        if (albumId.isBlank()) {
            return null
        }
        return when (val albumResult = navidromeRepository.fetchAlbumDetail(albumId, false)) {
            is AppResult.Success -> albumResult.value.album.songCount
            is AppResult.Error -> null
        }
    }

    /**
     * Uses the caller's track list as given with no fetch, and takes the song count from the album
     * object, not from tracks.size.
     */
    fun toggleAlbumDownload(
        album: NavidromeAlbum,
        tracks: List<NavidromeTrack>,
    ) {
        viewModelScope.launch {
            mutableFeedbackState.update { it.copy(isBusy = true, message = null, error = null) }
            val updateResult = downloadManager.toggleTrackBatchDownload(
                tracks = tracks,
                albumSongCountById = mapOf(album.id to album.songCount),
                targetLabel = "album",
            )
            when (updateResult) {
                is AppResult.Success -> mutableFeedbackState.update { it.copy(isBusy = false, message = updateResult.value.message) }
                is AppResult.Error -> mutableFeedbackState.update { it.copy(isBusy = false, error = updateResult.message) }
            }
        }
    }

    /**
     * Fetches the album's tracks first. On a fetch error, isBusy is cleared and the error shown,
     * and the manager is never called.
     */
    fun toggleAlbumDownload(album: NavidromeAlbum) {
        viewModelScope.launch {
            mutableFeedbackState.update { it.copy(isBusy = true, message = null, error = null) }
            val albumResult = navidromeRepository.fetchAlbumDetail(album.id, false)
            val tracks = when (albumResult) {
                is AppResult.Success -> albumResult.value.tracks
                is AppResult.Error -> {
                    mutableFeedbackState.update { it.copy(isBusy = false, error = albumResult.message) }
                    return@launch
                }
            }
            val updateResult = downloadManager.toggleTrackBatchDownload(
                tracks = tracks,
                albumSongCountById = mapOf(album.id to album.songCount),
                targetLabel = "album",
            )
            when (updateResult) {
                is AppResult.Success -> mutableFeedbackState.update { it.copy(isBusy = false, message = updateResult.value.message) }
                is AppResult.Error -> mutableFeedbackState.update { it.copy(isBusy = false, error = updateResult.message) }
            }
        }
    }

    /**
     * Album details are fetched one after another inside the fold, and the first failure
     * short-circuits the rest. Example: with albums A, B and C, if B fails then C is never
     * fetched, B's error is shown, and nothing is toggled.
     */
    fun toggleArtistDownload(
        artist: NavidromeArtist,
        albums: List<NavidromeAlbum>,
    ) {
        viewModelScope.launch {
            mutableFeedbackState.update { it.copy(isBusy = true, message = null, error = null) }
            val tracksResult = albums.fold<NavidromeAlbum, AppResult<MutableList<NavidromeAlbumDetail>>>(
                AppResult.Success(mutableListOf()),
            ) { aggregate, album ->
                when (aggregate) {
                    is AppResult.Error -> aggregate
                    is AppResult.Success -> when (val albumResult = navidromeRepository.fetchAlbumDetail(album.id, false)) {
                        is AppResult.Success -> {
                            // Appends to the same mutable list carried through the fold, then
                            // rewraps it, so no copy is made per album.
                            aggregate.value += albumResult.value
                            AppResult.Success(aggregate.value)
                        }
                        is AppResult.Error -> albumResult
                    }
                }
            }
            val albumDetails = when (tracksResult) {
                is AppResult.Success -> tracksResult.value
                is AppResult.Error -> {
                    mutableFeedbackState.update { it.copy(isBusy = false, error = tracksResult.message) }
                    return@launch
                }
            }
            // All albums' tracks go in as one batch. Song counts are keyed by the fetched detail's
            // album id, not by the input album's id.
            val updateResult = downloadManager.toggleTrackBatchDownload(
                tracks = albumDetails.flatMap { it.tracks },
                albumSongCountById = albumDetails.associate { it.album.id to it.album.songCount },
                targetLabel = "artist",
            )
            when (updateResult) {
                is AppResult.Success -> mutableFeedbackState.update { it.copy(isBusy = false, message = updateResult.value.message) }
                is AppResult.Error -> mutableFeedbackState.update { it.copy(isBusy = false, error = updateResult.message) }
            }
        }
    }

    /**
     * Removal goes straight to the manager with the given id and needs no repository lookup.
     */
    fun removeTrackDownload(trackId: String) {
        viewModelScope.launch {
            mutableFeedbackState.update { it.copy(isBusy = true, message = null, error = null) }
            when (val result = downloadManager.removeTrackDownload(trackId)) {
                is AppResult.Success -> mutableFeedbackState.update { it.copy(isBusy = false, message = result.value.message) }
                is AppResult.Error -> mutableFeedbackState.update { it.copy(isBusy = false, error = result.message) }
            }
        }
    }

    fun removeAlbumDownload(albumId: String) {
        viewModelScope.launch {
            mutableFeedbackState.update { it.copy(isBusy = true, message = null, error = null) }
            when (val result = downloadManager.removeAlbumDownload(albumId)) {
                is AppResult.Success -> mutableFeedbackState.update { it.copy(isBusy = false, message = result.value.message) }
                is AppResult.Error -> mutableFeedbackState.update { it.copy(isBusy = false, error = result.message) }
            }
        }
    }

    /**
     * Shares the same busy/message/error pattern. The manager's message text becomes the user
     * feedback unchanged.
     */
    fun removeAllDownloads() {
        viewModelScope.launch {
            mutableFeedbackState.update { it.copy(isBusy = true, message = null, error = null) }
            when (val result = downloadManager.removeAllDownloads()) {
                is AppResult.Success -> mutableFeedbackState.update { it.copy(isBusy = false, message = result.value.message) }
                is AppResult.Error -> mutableFeedbackState.update { it.copy(isBusy = false, error = result.message) }
            }
        }
    }
}
