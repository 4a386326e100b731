/*
 * Declares the repository contract for Audiobookshelf. Observers such as the session, servers,
 * libraries and stored details return Flows, while calls that can fail return AppResult. The
 * contract covers sign-in, browsing, collections, playlists, bookmarks, downloads and playback
 * progress. It also defines HomeFeed, the result of fetchHomeFeed, and DetailRefreshPolicy.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.ActiveServerDataState
import com.tellemex.app.core.model.BookBookmark
import com.tellemex.app.core.model.BookDetail
import com.tellemex.app.core.model.BookProgressMutation
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.model.BookmarkEntry
import com.tellemex.app.core.model.ContinueListeningItem
import com.tellemex.app.core.model.Library
import com.tellemex.app.core.model.NamedEntitySummary
import com.tellemex.app.core.model.PlaybackProgress
import com.tellemex.app.core.model.PlaybackSource
import com.tellemex.app.core.model.PlaybackTrack
import com.tellemex.app.core.model.SeriesDetailEntry
import com.tellemex.app.core.model.SeriesStackSummary
import com.tellemex.app.core.model.Server
import com.tellemex.app.core.model.SessionState
import com.tellemex.app.core.util.AppResult
import kotlinx.coroutines.flow.Flow

/**
 * The Audiobookshelf session, servers, libraries and items, as view models and players use them;
 * bound to SessionRepositoryImpl by RepositoryModule. Members without a server or library argument
 * work on the active ones.
 */
interface SessionRepository {
    fun observeSessionState(): Flow<SessionState>

    fun observeServers(): Flow<List<Server>>

    /** The active server's libraries, from the local store. */
    fun observeLibraries(): Flow<List<Library>>

    /**
     * The element type is nullable, so collectors must handle null emissions.
     */
    fun observeActiveServerDataState(): Flow<ActiveServerDataState?>

    /** Short texts about the active server's connection (lost, back, session expired), shown as toasts. */
    fun observeServerConnectionMessages(): Flow<String>

    /** Whether an Audiobookshelf server answers at this address. */
    suspend fun testServerConnection(baseUrl: String): AppResult<Unit>

    /** Signs in, saves the server, its token and libraries, and makes it the active server. */
    suspend fun login(serverName: String, baseUrl: String, username: String, password: String): AppResult<Unit>

    /** Makes a saved server active; fails when it holds no token (sign in again). */
    suspend fun selectServer(serverId: String): AppResult<Unit>

    /**
     * Renames a saved server and changes its address, reporting failure through AppResult.
     */
    suspend fun updateServer(serverId: String, name: String, baseUrl: String): AppResult<Unit>

    /**
     * Returns nothing, so callers get no result saying whether a server was removed.
     */
    suspend fun deleteServer(serverId: String)

    /**
     * Reloads the active server's libraries and gives the new list on success.
     */
    suspend fun refreshLibraries(): AppResult<List<Library>>

    suspend fun selectLibrary(libraryId: String)

    /**
     * Fetches one page of the active library's books, limit entries at a time;
     * fetchAllBooksForActiveLibrary gives the full list instead.
     */
    suspend fun fetchBooksForActiveLibrary(limit: Int, page: Int, forceRefresh: Boolean): AppResult<List<BookSummary>>

    /** Every book of the active library, by title. */
    suspend fun fetchAllBooksForActiveLibrary(forceRefresh: Boolean): AppResult<List<BookSummary>>

    /**
     * Emits the BookProgressMutation type that AudiobookshelfRealtimeClient builds from server
     * progress events.
     */
    fun observeBookProgressMutations(): Flow<BookProgressMutation>

    /** Fetches a book with chapters and bookmarks and stores it for [observeBookDetail]. */
    suspend fun fetchBookDetail(bookId: String, includePlaybackUrls: Boolean): AppResult<BookDetail>

    /**
     * Emits null while no detail is stored for the book; fetchBookDetail is what stores it.
     */
    fun observeBookDetail(bookId: String): Flow<BookDetail?>

    /**
     * Gives all the Home tab shelves at once as one HomeFeed.
     */
    suspend fun fetchHomeFeed(forceRefresh: Boolean): AppResult<HomeFeed>

    /**
     * Authors of the active library as named summaries; narrators below use the same shape.
     */
    suspend fun fetchAuthorsForActiveLibrary(forceRefresh: Boolean): AppResult<List<NamedEntitySummary>>

    suspend fun fetchNarratorsForActiveLibrary(forceRefresh: Boolean): AppResult<List<NamedEntitySummary>>

    /** The library's series; also stored, so [observeSeriesSummary] and [resolveSeriesIdForActiveLibrary] find them. */
    suspend fun fetchSeriesForActiveLibrary(forceRefresh: Boolean): AppResult<List<NamedEntitySummary>>

    /** A series' books in series order. */
    suspend fun fetchBooksForSeries(seriesId: String): AppResult<List<BookSummary>>

    /** The stored contents of a series; the flag shows subseries collapsed into one entry each. */
    fun observeSeriesDetail(seriesId: String, collapseSubseries: Boolean): Flow<List<SeriesDetailEntry>>

    /**
     * Emits null while the series is not stored; fetchSeriesForActiveLibrary is what stores it.
     */
    fun observeSeriesSummary(seriesId: String): Flow<NamedEntitySummary?>

    /**
     * Maps a series name to its id among the stored series, or null when none matches.
     */
    suspend fun resolveSeriesIdForActiveLibrary(seriesName: String): String?

    suspend fun cacheSeriesDetail(seriesId: String, collapseSubseries: Boolean, entries: List<SeriesDetailEntry>)

    suspend fun fetchCollectionsForActiveLibrary(): AppResult<List<NamedEntitySummary>>

    suspend fun fetchCollectionBooks(collectionId: String): AppResult<List<BookSummary>>

    /**
     * A collection is created with a first book already in it and returned as a summary, whose id
     * the other collection calls take.
     */
    suspend fun createCollection(name: String, bookId: String): AppResult<NamedEntitySummary>

    suspend fun addBookToCollection(collectionId: String, bookId: String): AppResult<Unit>

    suspend fun removeBookFromCollection(collectionId: String, bookId: String): AppResult<Unit>

    suspend fun renameCollection(collectionId: String, name: String): AppResult<Unit>

    suspend fun deleteCollection(collectionId: String): AppResult<Unit>

    /**
     * Playlists can only be read, trimmed, renamed or deleted through this interface.
     */
    suspend fun fetchPlaylistsForActiveLibrary(): AppResult<List<NamedEntitySummary>>

    /**
     * Books of one playlist, like fetchCollectionBooks for collections.
     */
    suspend fun fetchPlaylistBooks(playlistId: String): AppResult<List<BookSummary>>

    suspend fun removeBookFromPlaylist(playlistId: String, bookId: String): AppResult<Unit>

    suspend fun renamePlaylist(playlistId: String, name: String): AppResult<Unit>

    suspend fun deletePlaylist(playlistId: String): AppResult<Unit>

    /** The user's bookmarks in the active library, newest first. */
    suspend fun fetchBookmarksForActiveLibrary(): AppResult<List<BookmarkEntry>>

    /**
     * Creates a bookmark at timeSeconds into the book and returns it; rename and delete later take
     * that whole BookBookmark.
     */
    suspend fun createBookmark(bookId: String, timeSeconds: Double, title: String): AppResult<BookBookmark>

    suspend fun renameBookmark(bookmark: BookBookmark, title: String): AppResult<Unit>

    suspend fun deleteBookmark(bookmark: BookBookmark): AppResult<Unit>

    // Downloads
    /** The book's audio tracks, with URLs to fetch them from the active server. */
    suspend fun fetchBookDownloadTracks(bookId: String): AppResult<List<PlaybackTrack>>

    // Playback
    /** Opens a play session for the book and gives its streaming tracks and chapters. */
    suspend fun fetchPlaybackSource(bookId: String): AppResult<PlaybackSource>

    /** The server's progress of the book; null when it has none or can't be reached. */
    suspend fun fetchPlaybackProgress(bookId: String): PlaybackProgress?

    suspend fun setLastPlayedBookId(bookId: String)

    /** Saves the position on the server, through the book's play session while one is open. */
    suspend fun syncPlaybackProgress(
        bookId: String,
        currentTimeSeconds: Double,
        durationSeconds: Double?,
        finished: Boolean,
    ): AppResult<Unit>

    /** Marks the book finished or unfinished, at [finishedProgress] when given; gives the progress it now has. */
    suspend fun markBookFinished(bookId: String, finished: Boolean, finishedProgress: PlaybackProgress?): AppResult<PlaybackProgress>
}

/** The shelves of the Home tab; authorImageUrls is keyed by the lower-case trimmed author name. */
data class HomeFeed(
    val continueListening: List<ContinueListeningItem>,
    val recentlyAdded: List<BookSummary>,
    val listenAgain: List<BookSummary>,
    val recentSeries: List<SeriesStackSummary>,
    val discoverBooks: List<BookSummary>,
    val newestAuthors: List<String>,
    val authorImageUrls: Map<String, String?>,
)

/** How a detail screen refreshes: from the cache when it is there, or always from the server. */
enum class DetailRefreshPolicy { CacheFirst, Force }
