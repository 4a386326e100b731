/*
 * Serves the car's media browser and media session for two backends: books through
 * SessionRepository and PlaybackController, and music through NavidromeRepository and
 * NavidromePlayerController. Browse and search results are detached and filled in from coroutines
 * on the main thread. Media IDs are built from the prefixes in the companion object and parsed
 * again when the car asks to play one. onCreate combines preferences, book playback and music
 * playback and hands each combined value to ObservePlaybackStateCollector. applySessionSnapshot
 * turns a snapshot into session metadata and playback state and records it as lastSnapshot, which
 * the transport callbacks read to choose a player.
 */
package com.tellemex.app.androidauto

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import com.tellemex.app.R
import com.tellemex.app.core.datastore.SessionPreferenceState
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.model.BackendProvider
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.model.NavidromeAlbum
import com.tellemex.app.core.model.NavidromePlayerState
import com.tellemex.app.core.model.NavidromeTrack
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.NavidromeRepository
import com.tellemex.app.data.repo.SessionRepository
import com.tellemex.app.playback.controller.PlaybackController
import com.tellemex.app.playback.controller.PlaybackUiState
import com.tellemex.app.playback.navidrome.NavidromePlayerController
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The Android Auto media browser: the car browses and searches the library of the backend in use
 * (books, authors, series; albums, artists, playlists), plays what it picks through the phone's
 * players, and its session follows what the phone plays.
 */
class TelleMexCarMediaService : MediaBrowserServiceCompat() {
    /** What the car's session shows: the backend in use and its current item. */
    data class CarSessionSnapshot(
        val backend: BackendProvider?,
        val mediaId: String?,
        val title: String?,
        val subtitle: String?,
        val durationMs: Long,
        val positionMs: Long,
        val isPlaying: Boolean,
        val isLoading: Boolean,
        val playbackSpeed: Float,
        val errorMessage: String?,
    )

    /** A search hit; a higher score matches the query better. */
    data class SearchBrowseCandidate(
        val score: Int,
        val sortTitle: String,
        val item: MediaBrowserCompat.MediaItem,
    )

    /**
     * SupervisorJob keeps one failed browse or playback coroutine from cancelling the others, and
     * Main.immediate starts launched work at once when the caller is already on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * All of these are set in onCreate; reading one before then throws.
     */
    private lateinit var sessionRepository: SessionRepository
    private lateinit var sessionPreferences: SessionPreferences
    private lateinit var playbackController: PlaybackController
    private lateinit var navidromeRepository: NavidromeRepository
    private lateinit var navidromePlayerController: NavidromePlayerController
    private lateinit var session: MediaSessionCompat

    /** The backend the phone has selected, as last seen in the preferences. */
    internal var latestSelectedBackend: BackendProvider? = null

    /** The backend the car played from; kept while that backend plays or loads. */
    internal var carSelectedBackendOverride: BackendProvider? = null
    /**
     * Null until the first snapshot is applied. While it is null, isNavidrome() is false, so
     * transport commands go to the book player.
     */
    private var lastSnapshot: CarSessionSnapshot? = null

    private val sessionCallback = object : MediaSessionCompat.Callback() {
        // The music player only offers a toggle, so play and pause check its state first;
        // otherwise a play while already playing would pause it.
        override fun onPlay() = if (isNavidrome()) {
            if (!navidromePlayerController.state.value.isPlaying) navidromePlayerController.togglePlayPause() else Unit
        } else {
            playbackController.resume()
        }

        override fun onPause() = if (isNavidrome()) {
            if (navidromePlayerController.state.value.isPlaying) navidromePlayerController.togglePlayPause() else Unit
        } else {
            playbackController.pause()
        }

        // For books a skip moves one chapter forward or back; for music it moves through the
        // queue.
        override fun onSkipToNext() = if (isNavidrome()) navidromePlayerController.playNext() else playbackController.skipChapter(1)

        override fun onSkipToPrevious() =
            if (isNavidrome()) navidromePlayerController.playPrevious() else playbackController.skipChapter(-1)

        // Rewind and fast forward always go to the book player; the session offers these actions
        // only when the backend is not Navidrome.
        override fun onRewind() = playbackController.skipBackward()

        override fun onFastForward() = playbackController.skipForward()

        // pos.toInt() keeps the low 32 bits, so positions pass unchanged up to Int.MAX_VALUE
        // milliseconds, about 24.8 days.
        override fun onSeekTo(pos: Long) = if (isNavidrome()) navidromePlayerController.seekTo(pos.toInt()) else playbackController.seekTo(pos)

        // These requests need suspend calls, so they are launched on the service scope and the
        // callback returns at once.
        override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
            scope.launch { runPlayFromMediaId(mediaId) }
        }

        override fun onPlayFromSearch(query: String?, extras: Bundle?) {
            scope.launch { runPlayFromSearch(query) }
        }

        override fun onCustomAction(action: String?, extras: Bundle?) {
            scope.launch { runCustomAction(action) }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The dependencies come from the application's Hilt component through
        // TelleMexCarMediaEntryPoint instead of field injection.
        val entryPoint = EntryPointAccessors.fromApplication(applicationContext, TelleMexCarMediaEntryPoint::class.java)
        sessionRepository = entryPoint.sessionRepository()
        sessionPreferences = entryPoint.sessionPreferences()
        playbackController = entryPoint.playbackController()
        navidromeRepository = entryPoint.navidromeRepository()
        navidromePlayerController = entryPoint.navidromePlayerController()
        session = MediaSessionCompat(this, "TelleMexCar").apply {
            setCallback(sessionCallback)
            isActive = true
        }
        // Connecting browser clients reach this session through the published token.
        sessionToken = session.sessionToken
        scope.launch {
            // combine emits only after all three flows have produced a value, and then again
            // whenever any one of them changes.
            combine(sessionPreferences.state, playbackController.uiState, navidromePlayerController.state) { prefs, playback, navidrome ->
                combineCarSessionSnapshot(prefs, playback, navidrome)
            }.collect(ObservePlaybackStateCollector(this@TelleMexCarMediaService))
        }
    }

    override fun onDestroy() {
        // The scope is cancelled first, which stops the snapshot collector and any pending browse
        // work before the session is released.
        scope.cancel()
        session.release()
        super.onDestroy()
    }

    /**
     * Every client gets the same root, and the extra tells the car that search is supported, which
     * makes it send onSearch.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot =
        BrowserRoot(ROOT_ID, Bundle().apply { putBoolean(EXTRA_SEARCH_SUPPORTED, true) })

    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        // detach() lets the result be sent later from the coroutine instead of when this method
        // returns.
        result.detach()
        scope.launch { loadChildrenAndSend(result, parentId) }
    }

    override fun onSearch(query: String, extras: Bundle?, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        result.detach()
        scope.launch { searchChildrenAndSend(result, query) }
    }

    /**
     * Reads the last applied snapshot rather than the current preferences, so commands go to the
     * player the session is showing.
     */
    private fun isNavidrome() = lastSnapshot?.backend == BackendProvider.NAVIDROME

    /**
     * Precedence runs from the car's own pick, to the last preference seen, to the first value of
     * the preference flow, which suspends until one is available.
     */
    private suspend fun activeBackend(): BackendProvider? =
        carSelectedBackendOverride ?: latestSelectedBackend ?: sessionPreferences.state.first().selectedBackend

    // Browse

    internal suspend fun loadChildrenFor(parentId: String): MutableList<MediaBrowserCompat.MediaItem> = when {
        // The root holds three folders for the active backend, or nothing when no backend is
        // chosen.
        parentId == ROOT_ID -> when (activeBackend()) {
            BackendProvider.AUDIOBOOKSHELF -> listOf(browsable(ABS_BOOKS, "Books"), browsable(ABS_AUTHORS, "Authors"), browsable(ABS_SERIES, "Series"))
            BackendProvider.NAVIDROME -> listOf(browsable(ND_ALBUMS, "Albums"), browsable(ND_ARTISTS, "Artists"), browsable(ND_PLAYLISTS, "Playlists"))
            null -> emptyList()
        }
        // Books are playable leaves. A failed fetch and an empty library both give an empty list
        // through orEmpty().
        parentId == ABS_BOOKS -> allBooks().sortedWith(BuildAbsBookBrowseItemsComparator()).map(::bookItem)
        parentId == ABS_AUTHORS -> sessionRepository.fetchAuthorsForActiveLibrary(forceRefresh = false).orEmpty()
            .sortedWith(BuildAbsAuthorItemsComparator()).map { browsable(ABS_AUTHOR + it.id, it.name, it.subtitle) }
        // Example: parent "abs:author:42" keeps the books whose authorIds contain "42".
        parentId.startsWith(ABS_AUTHOR) -> parentId.removePrefix(ABS_AUTHOR).let { authorId ->
            allBooks().filter { authorId in it.authorIds }.sortedWith(BuildAbsAuthorBookItemsComparator()).map(::bookItem)
        }
        parentId == ABS_SERIES -> sessionRepository.fetchSeriesForActiveLibrary(forceRefresh = false).orEmpty()
            .map { browsable(ABS_ONE_SERIES + it.id, it.name, it.subtitle) }
        // No sort is applied to series or to their books, so both keep the order the repository
        // returns.
        parentId.startsWith(ABS_ONE_SERIES) ->
            sessionRepository.fetchBooksForSeries(parentId.removePrefix(ABS_ONE_SERIES)).orEmpty().map(::bookItem)
        parentId == ND_ALBUMS -> navidromeRepository.fetchAlbums().orEmpty().map(::albumItem)
        parentId == ND_ARTISTS -> navidromeRepository.fetchArtists().orEmpty().map { browsable(ND_ARTIST + it.id, it.name) }
        // The second part of the detail pair is mapped as albums; a failed fetch gives an empty
        // folder.
        parentId.startsWith(ND_ARTIST) ->
            navidromeRepository.fetchArtistDetail(parentId.removePrefix(ND_ARTIST)).orNull()?.second.orEmpty().map(::albumItem)
        parentId == ND_PLAYLISTS -> navidromeRepository.fetchPlaylists().orEmpty().map {
            // Playlists are browsable and playable. The subtitle reads, for example, "12 songs",
            // or is absent when the count is unknown.
            item(ND_PLAYLIST + it.id, it.name, it.songCount?.let { count -> "$count songs" }, BROWSABLE_AND_PLAYABLE)
        }
        // Track IDs nest under their container: track 7 in "nd:album:3" becomes "nd:album:3/7",
        // and handlePlayFromMediaId splits that ID at the slash.
        parentId.startsWith(ND_ALBUM) || parentId.startsWith(ND_PLAYLIST) ->
            navidromeTracks(parentId).map { track -> trackItem("$parentId/${track.id}", track) }
        else -> emptyList()
    }.toMutableList()

    /**
     * Cached data is accepted (forceRefresh = false), so browsing and search do not force a
     * reload.
     */
    private suspend fun allBooks(): List<BookSummary> = sessionRepository.fetchAllBooksForActiveLibrary(forceRefresh = false).orEmpty()

    /** The tracks of the album or playlist that [containerId] names. */
    private suspend fun navidromeTracks(containerId: String): List<NavidromeTrack> = when {
        // Any ID without the album prefix is read as a playlist ID.
        containerId.startsWith(ND_ALBUM) -> navidromeRepository.fetchAlbumDetail(containerId.removePrefix(ND_ALBUM)).orNull()?.tracks
        else -> navidromeRepository.fetchPlaylistDetail(containerId.removePrefix(ND_PLAYLIST)).orNull()?.tracks
    }.orEmpty()

    // Search

    internal suspend fun searchChildrenFor(query: String): MutableList<MediaBrowserCompat.MediaItem> =
        searchCandidates(query.trim())
            .sortedWith(SearchBrowseCandidateThenByComparator(SearchBrowseCandidateScoreComparator()))
            .map { it.item }
            .toMutableList()

    private suspend fun searchCandidates(query: String): List<SearchBrowseCandidate> {
        // The caller trims the query, so a blank query yields no candidates rather than
        // everything.
        if (query.isEmpty()) return emptyList()
        return when (activeBackend()) {
            BackendProvider.AUDIOBOOKSHELF -> {
                // Books match on title, then on author, series or narrator, while authors match on
                // name only. The final order is decided afterwards in searchChildrenFor.
                val books = allBooks().mapNotNull { book ->
                    matchScore(query, book.title, book.authorName, book.seriesName, book.narratorName)
                        ?.let { SearchBrowseCandidate(it, book.title, bookItem(book)) }
                }
                val authors = sessionRepository.fetchAuthorsForActiveLibrary(forceRefresh = false).orEmpty().mapNotNull { author ->
                    matchScore(query, author.name)?.let { SearchBrowseCandidate(it, author.name, browsable(ABS_AUTHOR + author.id, author.name, author.subtitle)) }
                }
                books + authors
            }
            BackendProvider.NAVIDROME -> {
                // A failed music search returns no candidates at all.
                val results = navidromeRepository.search(query).orNull() ?: return emptyList()
                results.albums.mapNotNull { album ->
                    matchScore(query, album.name, album.artistName)?.let { SearchBrowseCandidate(it, album.name, albumItem(album)) }
                } + results.artists.mapNotNull { artist ->
                    matchScore(query, artist.name)?.let { SearchBrowseCandidate(it, artist.name, browsable(ND_ARTIST + artist.id, artist.name)) }
                } + results.tracks.mapNotNull { track ->
                    val albumId = track.albumId ?: return@mapNotNull null
                    // Tracks without an album are dropped, because a playable track ID has to name
                    // its album; track 9 on album 5 gets "nd:album:5/9".
                    matchScore(query, track.title, track.artistName, track.albumName)
                        ?.let { SearchBrowseCandidate(it, track.title, trackItem("$ND_ALBUM$albumId/${track.id}", track)) }
                }
            }
            // With no backend chosen there is nothing to search.
            null -> emptyList()
        }
    }

    /** 3 when [title] is the query, 2 when it starts with it, 1 when it holds it, 0 when only [others] do; null otherwise. */
    private fun matchScore(query: String, title: String, vararg others: String?): Int? = when {
        // Example for the query "dune": "Dune" scores 3, "Dune Messiah" 2, "Children of Dune" 1,
        // and another title whose series is "Dune" scores 0. A null score is dropped by
        // mapNotNull.
        title.equals(query, ignoreCase = true) -> 3
        title.startsWith(query, ignoreCase = true) -> 2
        title.contains(query, ignoreCase = true) -> 1
        // Null entries among the other fields never match.
        others.any { it?.contains(query, ignoreCase = true) == true } -> 0
        else -> null
    }

    // Playback

    internal suspend fun handlePlayFromMediaId(mediaId: String) {
        // IDs with any other prefix, such as artist or author folders, are ignored.
        when {
            // Playing a book records the car's backend choice and pauses any music first, so only
            // one player runs.
            mediaId.startsWith(ABS_BOOK) -> {
                carSelectedBackendOverride = BackendProvider.AUDIOBOOKSHELF
                if (navidromePlayerController.state.value.isPlaying) navidromePlayerController.togglePlayPause()
                playbackController.playBook(mediaId.removePrefix(ABS_BOOK))
            }
            mediaId.startsWith(ND_ALBUM) || mediaId.startsWith(ND_PLAYLIST) -> {
                // substringBefore('/') gives the container ID; a bare album or playlist ID has no
                // slash and is returned whole.
                val tracks = navidromeTracks(mediaId.substringBefore('/'))
                // A container with no tracks, including one whose fetch failed, changes nothing.
                if (tracks.isEmpty()) return
                // With no slash the track ID is empty and matches no track; indexOfFirst then
                // returns -1, and coerceAtLeast(0) starts playback at the first track.
                val trackId = mediaId.substringAfter('/', "")
                carSelectedBackendOverride = BackendProvider.NAVIDROME
                // The book player is paused before music starts, so the two never play together.
                playbackController.pause()
                navidromePlayerController.playTracks(tracks, tracks.indexOfFirst { it.id == trackId }.coerceAtLeast(0))
            }
        }
    }

    /** Plays the best playable match; an empty query resumes what was playing. */
    internal suspend fun handlePlayFromSearch(query: String) {
        // A blank query goes through the same logic as the play button, so music only toggles when
        // it is paused.
        if (query.isBlank()) return sessionCallback.onPlay()
        // Takes the first playable item in search order. Authors and artists are browse-only and
        // are skipped, and if nothing is playable nothing happens.
        searchChildrenFor(query).firstOrNull { it.isPlayable }?.mediaId?.let { handlePlayFromMediaId(it) }
    }

    internal suspend fun handleCustomAction(action: String) {
        // Only the speed action is handled; any other action string is ignored.
        if (action != ACTION_PLAYBACK_SPEED) return
        // Cycles to the next listed speed: from 1.0 the first speed above 1.01 is 1.2, and from
        // 2.0 nothing is higher, so it wraps to 0.5. The 0.01 margin stops a stored 1.1999 from
        // choosing 1.2 again.
        val current = playbackController.uiState.value.playbackSpeed
        playbackController.setPlaybackSpeed(PLAYBACK_SPEEDS.firstOrNull { it > current + 0.01f } ?: PLAYBACK_SPEEDS.first())
    }

    // Session

    internal suspend fun syncSessionState(
        connection: SessionPreferenceState,
        playback: PlaybackUiState,
        navidromePlayback: NavidromePlayerState,
    ): CarSessionSnapshot = when (val backend = carSelectedBackendOverride ?: connection.selectedBackend) {
        // The car's override beats the phone's choice. A null backend takes the book branch and
        // keeps null in the snapshot. Music speed is reported as 1, and book IDs get the
        // "abs:book:" prefix so they match the IDs in the browse tree.
        BackendProvider.NAVIDROME -> navidromePlayback.currentTrack.let { track ->
            CarSessionSnapshot(
                backend, track?.id, track?.title, track?.artistName, navidromePlayback.durationMs.toLong(),
                navidromePlayback.positionMs.toLong(), navidromePlayback.isPlaying, navidromePlayback.isLoading, 1f,
                navidromePlayback.errorMessage,
            )
        }
        else -> CarSessionSnapshot(
            backend, playback.book?.id?.let { ABS_BOOK + it }, playback.book?.title, playback.book?.authorName, playback.durationMs,
            playback.positionMs, playback.isPlaying, playback.isLoading, playback.playbackSpeed, playback.errorMessage,
        )
    }

    internal fun applySessionSnapshot(snapshot: CarSessionSnapshot) {
        // previous is read before lastSnapshot is replaced, so that a change of backend can be
        // detected; the first snapshot never triggers a reload.
        val previous = lastSnapshot
        lastSnapshot = snapshot
        // The browse tree is the backend's: the car reloads it when the backend changes.
        if (previous != null && previous.backend != snapshot.backend) notifyChildrenChanged(ROOT_ID)
        // With no title, null is passed and the metadata is cleared.
        session.setMetadata(
            snapshot.title?.let {
                MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, snapshot.mediaId)
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, it)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, snapshot.subtitle)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, snapshot.durationMs)
                    .build()
            },
        )
        // The order of checks sets priority: an error beats loading, loading beats playing, and
        // paused needs a title. For example, loading while isPlaying is true shows buffering.
        val state = when {
            snapshot.errorMessage != null -> PlaybackStateCompat.STATE_ERROR
            snapshot.isLoading -> PlaybackStateCompat.STATE_BUFFERING
            snapshot.isPlaying -> PlaybackStateCompat.STATE_PLAYING
            snapshot.title != null -> PlaybackStateCompat.STATE_PAUSED
            else -> PlaybackStateCompat.STATE_NONE
        }
        // A null backend counts as books here, matching the fallback branch in syncSessionState.
        val isBook = snapshot.backend != BackendProvider.NAVIDROME
        // The speed is reported as 0 when not playing, so the car does not move the position
        // forward on its own. For example, a pause at 1.5x reports 0.
        session.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setActions(
                    PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_PLAY_PAUSE or
                        PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH or
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                        PlaybackStateCompat.ACTION_SEEK_TO or
                        (if (isBook) PlaybackStateCompat.ACTION_REWIND or PlaybackStateCompat.ACTION_FAST_FORWARD else 0L),
                )
                .setState(state, snapshot.positionMs, if (snapshot.isPlaying) snapshot.playbackSpeed else 0f)
                .apply {
                    // The error text is sent with the generic app error code.
                    snapshot.errorMessage?.let { setErrorMessage(PlaybackStateCompat.ERROR_CODE_APP_ERROR, it) }
                    // The speed button appears only for books that have a current item, and its
                    // label prints the raw float, as in "Speed 1.2x".
                    if (isBook && snapshot.title != null) {
                        addCustomAction(ACTION_PLAYBACK_SPEED, "Speed ${snapshot.playbackSpeed}x", speedIcon(snapshot.playbackSpeed))
                    }
                }
                .build(),
        )
    }

    /**
     * Picks the icon for the first listed speed that is at least the speed minus 0.01: 1.25 maps
     * to the 1.3 icon and 0.3 to the 0.5 icon. A speed above 2.01 finds nothing and uses the last
     * icon. SPEED_ICONS must stay index-aligned with PLAYBACK_SPEEDS.
     */
    private fun speedIcon(speed: Float): Int =
        SPEED_ICONS[PLAYBACK_SPEEDS.indexOfFirst { it >= speed - 0.01f }.takeIf { it >= 0 } ?: SPEED_ICONS.lastIndex]

    // Items

    private fun item(mediaId: String, title: String, subtitle: String?, flags: Int) = MediaBrowserCompat.MediaItem(
        MediaDescriptionCompat.Builder().setMediaId(mediaId).setTitle(title).setSubtitle(subtitle).build(),
        flags,
    )

    private fun browsable(mediaId: String, title: String, subtitle: String? = null) =
        item(mediaId, title, subtitle, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE)

    private fun bookItem(book: BookSummary) = item(ABS_BOOK + book.id, book.title, book.authorName, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)

    /**
     * Albums are browsable for their tracks and also playable; playing the bare album ID starts at
     * its first track.
     */
    private fun albumItem(album: NavidromeAlbum) = item(ND_ALBUM + album.id, album.name, album.artistName, BROWSABLE_AND_PLAYABLE)

    private fun trackItem(mediaId: String, track: NavidromeTrack) =
        item(mediaId, track.title, track.artistName, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)

    /**
     * Any result that is not a success becomes null, so callers treat errors the same as missing
     * data.
     */
    private fun <T> AppResult<T>.orNull(): T? = (this as? AppResult.Success)?.value

    private fun <T> AppResult<List<T>>.orEmpty(): List<T> = orNull().orEmpty()

    companion object {
        // Folder IDs are matched exactly, and the prefixes ending in ':' are matched with
        // startsWith. The colon stops "abs:authors" from looking like author "s".
        const val ROOT_ID = "root"
        const val ABS_BOOKS = "abs:books"
        const val ABS_AUTHORS = "abs:authors"
        const val ABS_SERIES = "abs:series"
        const val ABS_AUTHOR = "abs:author:"
        const val ABS_ONE_SERIES = "abs:series:"
        const val ABS_BOOK = "abs:book:"
        const val ND_ALBUMS = "nd:albums"
        const val ND_ARTISTS = "nd:artists"
        const val ND_PLAYLISTS = "nd:playlists"
        const val ND_ALBUM = "nd:album:"
        const val ND_ARTIST = "nd:artist:"
        const val ND_PLAYLIST = "nd:playlist:"
        const val ACTION_PLAYBACK_SPEED = "com.tellemex.app.car.PLAYBACK_SPEED"
        private const val EXTRA_SEARCH_SUPPORTED = "android.media.browse.SEARCH_SUPPORTED"
        private const val BROWSABLE_AND_PLAYABLE =
            MediaBrowserCompat.MediaItem.FLAG_BROWSABLE or MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
        // Must stay in ascending order: handleCustomAction takes the first speed above the current
        // one, and speedIcon takes the first at or above it.
        private val PLAYBACK_SPEEDS = listOf(0.5f, 0.75f, 1f, 1.2f, 1.3f, 1.5f, 2f)
        private val SPEED_ICONS = listOf(
            R.drawable.ic_play_speed_0_5x, R.drawable.ic_play_speed_0_75x, R.drawable.ic_play_speed_1_0x,
            R.drawable.ic_play_speed_1_2x, R.drawable.ic_play_speed_1_3x, R.drawable.ic_play_speed_1_5x,
            R.drawable.ic_play_speed_2_0x,
        )
    }
}
