/*
 * Connects the Navidrome player screen to the playback controller. Most playback, queue and seek
 * actions pass straight through to the controller, while album playback first fetches track lists
 * from the repository. Player state comes straight from the controller's state flow, and favorites
 * and skip intervals are derived from session preferences. Lyrics state is kept here: a collector
 * on the current track resets or reloads lyrics, and each load bumps a request counter so that
 * late results from superseded requests are dropped.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.datastore.SessionPreferenceState
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.model.NavidromeAlbum
import com.tellemex.app.core.model.NavidromePlayerState
import com.tellemex.app.core.model.NavidromeQueueDisplayMode
import com.tellemex.app.core.model.NavidromeRadio
import com.tellemex.app.core.model.NavidromeTrack
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.NavidromeRepository
import com.tellemex.app.downloads.navidrome.NavidromeDownloadStatus
import com.tellemex.app.playback.navidrome.NavidromePlayerController
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class NavidromePlayerViewModel @Inject constructor(
    private val playerController: NavidromePlayerController,
    private val navidromeRepository: NavidromeRepository,
    private val sessionPreferences: SessionPreferences,
) : ViewModel() {
    /**
     * Shared source for the favorites set, the skip intervals and toggleFavoriteTrack; until
     * preferences emit, its value has a null base URL and username.
     */
    private val preferenceState = sessionPreferences.state.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = SessionPreferenceState(null, null),
    )
    /**
     * The controller's flow is exposed unchanged, so this view model holds no copy of the player
     * state.
     */
    val uiState: StateFlow<NavidromePlayerState> = playerController.state
    private val mutableLyricsUiState = MutableStateFlow(NavidromeLyricsUiState())
    val lyricsUiState: StateFlow<NavidromeLyricsUiState> = mutableLyricsUiState.asStateFlow()
    /**
     * Holds the running lyrics load; a new load or a dismiss cancels it.
     */
    private var lyricsLoadJob: Job? = null
    // Bumped on every lyrics request so results of older requests are ignored.
    private var lyricsLoadRequestId = 0L

    init {
        viewModelScope
            .launch {
                // Only a change of track id passes distinctUntilChangedBy, so other player-state
                // updates within the same track do not reset or reload lyrics.
                uiState
                    .map { it.currentTrack }
                    .distinctUntilChangedBy { it?.id }
                    .collect { track ->
                        val currentLyricsState = mutableLyricsUiState.value
                        when {
                            // With no track, any pending load is cancelled and the lyrics state
                            // goes back to defaults; bumping the request id makes any in-flight
                            // result fail its guard.
                            track == null -> {
                                lyricsLoadJob?.cancel()
                                lyricsLoadJob = null
                                lyricsLoadRequestId += 1L
                                mutableLyricsUiState.value = NavidromeLyricsUiState()
                            }

                            // While the sheet is open, the new track's lyrics load at once and
                            // keep the sheet shown.
                            currentLyricsState.isVisible -> {
                                loadLyrics(
                                    track = track,
                                    showSheet = true,
                                )
                            }

                            // While the sheet is closed, only the new track id is stored and old
                            // lyrics are dropped; loading waits for showLyrics. A closed sheet on
                            // the same track id keeps its existing state.
                            currentLyricsState.trackId != track.id -> {
                                mutableLyricsUiState.value = NavidromeLyricsUiState(
                                    trackId = track.id,
                                )
                            }
                        }
                    }
            }
    }

    /**
     * Used by toggleFavoriteTrack to decide whether a toggle adds or removes a track.
     */
    val favoriteTrackIds: StateFlow<Set<String>> = preferenceState
        .map { state ->
            favoriteTracksForCurrentSession(state)
                .map { favorite -> favorite.id }
                .toSet()
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = emptySet(),
        )

    /**
     * Falls back to 15 seconds until preferences emit.
     */
    val skipForwardSeconds: StateFlow<Int> = preferenceState
        .map { it.navidromeSkipForwardSeconds }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = 15,
        )

    val skipBackwardSeconds: StateFlow<Int> = preferenceState
        .map { it.navidromeSkipBackwardSeconds }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = 15,
        )

    fun playTracks(
        tracks: List<NavidromeTrack>,
        startIndex: Int,
        queueDisplayMode: NavidromeQueueDisplayMode = NavidromeQueueDisplayMode.FULL,
    ) {
        playerController.playTracks(tracks, startIndex, queueDisplayMode)
    }

    fun playTrack(track: NavidromeTrack) {
        // A single track becomes a one-item queue that starts at index 0.
        playerController.playTracks(listOf(track), 0)
    }

    fun playTracksNext(tracks: List<NavidromeTrack>) {
        playerController.playTracksNext(tracks)
    }

    fun addTracksToQueue(tracks: List<NavidromeTrack>) {
        playerController.appendTracksToQueue(tracks)
    }

    fun removeQueueItem(index: Int): Boolean {
        return playerController.removeTrackFromQueue(index)
    }

    fun playRadio(radio: NavidromeRadio) {
        playerController.playTracks(listOf(radio.toTrack()), 0)
    }

    /**
     * An empty radio list leaves playback untouched, and startIndex is passed on unchecked.
     */
    fun playRadios(radios: List<NavidromeRadio>, startIndex: Int) {
        radios
            .map { it.toTrack() }
            .takeIf { it.isNotEmpty() }
            ?.let { playerController.playTracks(it, startIndex) }
    }

    /**
     * The repository fetch uses its default arguments. In the fallback, tracks without a number
     * sort last because of Int.MAX_VALUE, so numbers 3, null, 1 play as 1, 3, null.
     */
    fun playAlbum(albumId: String, shuffle: Boolean = false) {
        viewModelScope.launch {
            // Offline (a failed fetch) the album's downloaded tracks play, in album order.
            val albumTracks = when (val detailResult = navidromeRepository.fetchAlbumDetail(albumId)) {
                is AppResult.Success -> detailResult.value.tracks
                is AppResult.Error -> playerController.downloadManager.activeItems.value
                    .filter { it.albumId == albumId && it.status == NavidromeDownloadStatus.Completed }
                    .map { it.track }
                    .sortedBy { it.trackNumber ?: Int.MAX_VALUE }
            }
            // Shuffling happens once here, and playback starts at index 0, so the first shuffled
            // track plays first.
            val tracks = if (shuffle) albumTracks.shuffled() else albumTracks
            // An album with no tracks leaves current playback unchanged.
            if (tracks.isNotEmpty()) {
                playerController.playTracks(tracks, 0)
            }
        }
    }

    /**
     * Ids are trimmed, blanks dropped and duplicates removed, so [" a", "a", ""] becomes ["a"].
     * Nothing launches for an empty result.
     */
    fun playAlbums(albums: List<NavidromeAlbum>, shuffle: Boolean = false) {
        val albumIds = albums
            .map { it.id.trim() }
            .filter(String::isNotBlank)
            .distinct()
        if (albumIds.isEmpty()) return

        // Albums are fetched one after another in list order, with false as the second fetch
        // argument. A failed album is skipped without notice, and tracks with blank ids are
        // dropped.
        viewModelScope.launch {
            val tracks = buildList {
                albumIds.forEach { albumId ->
                    when (val detailResult = navidromeRepository.fetchAlbumDetail(albumId, false)) {
                        is AppResult.Success -> addAll(detailResult.value.tracks)
                        is AppResult.Error -> Unit
                    }
                }
            }.filter { track -> track.id.isNotBlank() }
            if (tracks.isEmpty()) return@launch

            // Shuffle mixes tracks across all the albums, not within each album.
            val startTracks = if (shuffle) tracks.shuffled() else tracks
            playerController.playTracks(startTracks, startIndex = 0)
        }
    }

    fun togglePlayPause() {
        playerController.togglePlayPause()
    }

    fun playNext() {
        playerController.playNext()
    }

    fun playPrevious() {
        playerController.playPrevious()
    }

    fun playQueueIndex(index: Int) {
        playerController.playQueueIndex(index)
    }

    fun seekTo(positionMs: Int) {
        playerController.seekTo(positionMs)
    }

    fun seekForward() {
        // The setting is in seconds and the controller takes milliseconds, so 15 becomes 15000.
        playerController.seekBy(skipForwardSeconds.value * 1_000L)
    }

    fun seekBackward() {
        // The value is negated for a backward seek, so 15 becomes -15000.
        playerController.seekBy(-skipBackwardSeconds.value * 1_000L)
    }

    fun refreshAudioOutputs() {
        playerController.refreshAudioOutputs()
    }

    fun selectAudioOutputDevice(deviceId: Int?) {
        playerController.selectAudioOutputDevice(deviceId)
    }

    fun showLyrics() {
        // Does nothing when no track is playing. Otherwise it always reloads, even if lyrics for
        // this track are already held.
        val currentTrack = uiState.value.currentTrack ?: return
        loadLyrics(
            track = currentTrack,
            showSheet = true,
        )
    }

    /**
     * Hides the sheet but keeps the loaded lines and track id. The bumped request id makes a
     * still-running load drop its result.
     */
    fun dismissLyrics() {
        lyricsLoadJob?.cancel()
        lyricsLoadJob = null
        lyricsLoadRequestId += 1L
        mutableLyricsUiState.update { state -> state.copy(isVisible = false, errorMessage = null) }
    }

    fun clearLyricsCache() {
        viewModelScope.launch {
            // The current track may be null here and is passed on as is.
            navidromeRepository.clearLyricsCache(uiState.value.currentTrack)
        }
    }

    fun toggleFavoriteTrack(track: NavidromeTrack): Boolean {
        // Radio entries cannot be favorites and always report false.
        if (track.id.startsWith("radio:")) return false

        // Without a session key built from the base URL and username, nothing is toggled and false
        // is returned.
        val sessionKey = navidromeSessionKey(
            preferenceState.value.navidromeBaseUrl,
            preferenceState.value.navidromeUsername,
        ) ?: return false
        // The result is worked out from the current set before the toggle runs, so true means the
        // track is being added and false means it is being removed. The set itself updates later,
        // once preferences emit.
        val shouldAdd = track.id !in favoriteTrackIds.value
        viewModelScope.launch {
            sessionPreferences.toggleNavidromeFavoriteTrack(sessionKey, track)
        }
        return shouldAdd
    }

    /**
     * Every call site in this class passes showSheet = true.
     */
    private fun loadLyrics(
        track: NavidromeTrack,
        showSheet: Boolean,
    ) {
        lyricsLoadJob?.cancel()
        // The captured id lets each later state update check whether this request is still the
        // latest one.
        lyricsLoadRequestId += 1L
        val requestId = lyricsLoadRequestId

        lyricsLoadJob = viewModelScope.launch {
            // Moves straight into a loading state and clears the previous track's lines, so stale
            // lyrics never show under the new title.
            mutableLyricsUiState.update { state ->
                state.copy(
                    isVisible = showSheet,
                    trackId = track.id,
                    trackTitle = track.title,
                    albumName = track.albumName,
                    artistName = track.artistName,
                    isLoading = true,
                    statusMessage = "Searching for lyrics...",
                    errorMessage = null,
                    lyricsLines = emptyList(),
                    usesSyncedValues = false,
                    sourceLabel = null,
                )
            }

            // A child of the load job, so cancelling the load also cancels it. After 4 seconds it
            // changes only the status text, and only if this request is still current, for the
            // same track, and still loading.
            val statusJob = launch {
                delay(4_000L)
                mutableLyricsUiState.update { state ->
                    if (lyricsLoadRequestId == requestId &&
                        state.trackId == track.id &&
                        state.isLoading
                    ) {
                        state.copy(statusMessage = "Trying fallback sources...")
                    } else {
                        state
                    }
                }
            }

            when (
                val result = navidromeRepository.fetchLyrics(
                    track = track,
                )
            ) {
                is AppResult.Success -> {
                    // Stops the status job so its message cannot replace the final state.
                    statusJob.cancel()
                    // The result applies only if no newer request or dismiss has bumped the id,
                    // the track id still matches, and the sheet is still visible when it is meant
                    // to be shown.
                    mutableLyricsUiState.update { state ->
                        if (lyricsLoadRequestId == requestId &&
                            state.trackId == track.id &&
                            (!showSheet || state.isVisible)
                        ) {
                            state.copy(
                                isVisible = showSheet,
                                isLoading = false,
                                statusMessage = null,
                                lyricsLines = result.value.lines,
                                usesSyncedValues = result.value.isSynced,
                                sourceLabel = result.value.sourceLabel,
                                errorMessage = null,
                            )
                        } else {
                            state
                        }
                    }
                }

                is AppResult.Error -> {
                    statusJob.cancel()
                    // On failure, the repository's message is stored and the lines and source are
                    // cleared.
                    mutableLyricsUiState.update { state ->
                        if (lyricsLoadRequestId == requestId &&
                            state.trackId == track.id &&
                            (!showSheet || state.isVisible)
                        ) {
                            state.copy(
                                isVisible = showSheet,
                                isLoading = false,
                                statusMessage = null,
                                lyricsLines = emptyList(),
                                usesSyncedValues = false,
                                sourceLabel = null,
                                errorMessage = result.message,
                            )
                        } else {
                            state
                        }
                    }
                }
            }
            // The job reference is cleared only when no newer load has replaced it, so a newer
            // job's handle is never lost.
            if (lyricsLoadRequestId == requestId) {
                lyricsLoadJob = null
            }
        }
    }
}
