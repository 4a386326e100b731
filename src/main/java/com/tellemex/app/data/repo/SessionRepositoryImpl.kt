/*
 * Serves the app's Audiobookshelf data. Servers and cached book data live in Room, tokens in
 * SecureTokenStorage, and the active server and library in SessionPreferences. Each call resolves
 * an ActiveConnection at the endpoint chosen by the resolver, then passes the API result through
 * toAppResult. That marks a server reachable again, or reports a failure, flags the server's data
 * as stale and emits a user message. In-memory caches of books, name lists and the home feed sit
 * in front of the API; after network failures, Room copies are used. Local progress changes
 * overlay server progress until the server agrees, and progress writes are serialized by a mutex.
 */
package com.tellemex.app.data.repo

import androidx.room.withTransaction
import com.tellemex.app.core.database.AppDatabase
import com.tellemex.app.core.database.BookBookmarkEntity
import com.tellemex.app.core.database.BookChapterEntity
import com.tellemex.app.core.database.BookDetailEntity
import com.tellemex.app.core.database.BookSummaryEntity
import com.tellemex.app.core.database.DetailCacheDao
import com.tellemex.app.core.database.LibraryDao
import com.tellemex.app.core.database.LibraryEntity
import com.tellemex.app.core.database.SeriesMembershipEntity
import com.tellemex.app.core.database.SeriesSummaryEntity
import com.tellemex.app.core.database.ServerDao
import com.tellemex.app.core.database.ServerEntity
import com.tellemex.app.core.datastore.SecureTokenStorage
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.diagnostics.DiagnosticLogManager
import com.tellemex.app.core.model.ActiveServerConnectionStatus
import com.tellemex.app.core.model.ActiveServerDataState
import com.tellemex.app.core.model.BookBookmark
import com.tellemex.app.core.model.BookChapter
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
import com.tellemex.app.core.model.ServerConnectionRoute
import com.tellemex.app.core.model.SessionState
import com.tellemex.app.core.network.ActiveServerEndpointResolver
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.core.util.hasStartedProgress
import com.tellemex.app.data.api.AudiobookshelfApi
import com.tellemex.app.data.api.AudiobookshelfBookDetailDto
import com.tellemex.app.data.api.AudiobookshelfBookmarkDto
import com.tellemex.app.data.api.AudiobookshelfHttpException
import com.tellemex.app.data.api.AudiobookshelfLibraryDto
import com.tellemex.app.data.api.AudiobookshelfLibraryItemDto
import com.tellemex.app.data.api.AudiobookshelfMediaProgressDto
import com.tellemex.app.data.api.AudiobookshelfNamedEntityDto
import com.tellemex.app.data.api.deleteBookmark
import com.tellemex.app.data.api.fetchSeriesPage
import com.tellemex.app.data.api.loginForToken
import com.tellemex.app.data.realtime.AudiobookshelfRealtimeClient
import java.io.IOException
import java.io.InterruptedIOException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import javax.net.ssl.SSLException
import kotlin.math.abs
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * Returns the local change while the fetched progress still differs from it, and null once the
 * server reports the same values. For example, a local change of 0.50 at 600 s against fetched
 * 0.505 at 603 s with the same finished flag gives null. Against fetched 0.40, the change is kept.
 */
internal fun selectLocalProgressOverride(
    mutation: BookProgressMutation?,
    fetchedProgressPercent: Double?,
    fetchedCurrentTimeSeconds: Double?,
    fetchedDurationSeconds: Double?,
    fetchedIsFinished: Boolean,
    progressEpsilon: Double,
    timeEpsilonSeconds: Double
): BookProgressMutation? {
    if (mutation == null) {
        return null
    }
    return if (
        progressMatchesMutationInternal(
            mutation = mutation,
            fetchedProgressPercent = fetchedProgressPercent,
            fetchedCurrentTimeSeconds = fetchedCurrentTimeSeconds,
            fetchedDurationSeconds = fetchedDurationSeconds,
            fetchedIsFinished = fetchedIsFinished,
            progressEpsilon = progressEpsilon,
            timeEpsilonSeconds = timeEpsilonSeconds
        )
    ) {
        null
    } else {
        mutation
    }
}

/**
 * The finished flag must match exactly. Percent must match within progressEpsilon, and position
 * and duration within timeEpsilonSeconds.
 */
private fun progressMatchesMutationInternal(
    mutation: BookProgressMutation,
    fetchedProgressPercent: Double?,
    fetchedCurrentTimeSeconds: Double?,
    fetchedDurationSeconds: Double?,
    fetchedIsFinished: Boolean,
    progressEpsilon: Double,
    timeEpsilonSeconds: Double
): Boolean = mutation.isFinished == fetchedIsFinished &&
    approxEqualsInternal(
        left = mutation.progressPercent,
        right = fetchedProgressPercent,
        epsilon = progressEpsilon
    ) &&
    approxEqualsInternal(
        left = mutation.currentTimeSeconds,
        right = fetchedCurrentTimeSeconds,
        epsilon = timeEpsilonSeconds
    ) &&
    approxEqualsInternal(
        left = mutation.durationSeconds,
        right = fetchedDurationSeconds,
        epsilon = timeEpsilonSeconds
    )

private fun approxEqualsInternal(
    left: Double?,
    right: Double?,
    epsilon: Double
): Boolean {
    // Two unknown values count as equal, an unknown value against a known one does not, and
    // otherwise the difference may equal epsilon and still match.
    if (left == null && right == null) {
        return true
    }
    if (left == null || right == null) {
        return false
    }
    return abs(left - right) <= epsilon
}

/**
 * Runs block up to maxAttempts times and returns the first success. It waits retryDelayMs between
 * attempts but not after the last one, then returns the last error. With 3 attempts at 2,000 ms,
 * three failures take about 4 s of waiting.
 */
internal suspend fun retryResolvedServerRefresh(
    maxAttempts: Int,
    retryDelayMs: Long,
    block: suspend () -> AppResult<Unit>
): AppResult<Unit> {
    // An attempt count of zero or less throws IllegalArgumentException instead of returning the
    // placeholder error.
    require(maxAttempts > 0) { "maxAttempts must be greater than zero." }
    var lastResult: AppResult<Unit> = AppResult.Error("Unable to refresh libraries.")
    repeat(maxAttempts) { attemptIndex ->
        lastResult = block()
        if (lastResult is AppResult.Success) {
            return lastResult
        }
        if (attemptIndex < maxAttempts - 1) {
            delay(retryDelayMs)
        }
    }
    return lastResult
}

internal fun didResolvedActiveConnectionRequireRefresh(
    previous: ActiveServerConnectionStatus?,
    current: ActiveServerConnectionStatus
): Boolean {
    // A first status, or a status for another server than before, never asks for a refresh here.
    if (previous == null || previous.serverId != current.serverId) {
        return false
    }
    // For the same server, a change in any of these five fields asks for a refresh.
    return previous.effectiveBaseUrl != current.effectiveBaseUrl ||
        previous.route != current.route ||
        previous.connectionMode != current.connectionMode ||
        previous.switchingEnabled != current.switchingEnabled ||
        previous.lanFallbackToRemote != current.lanFallbackToRemote
}

/**
 * Returns the latest status when it needs a refresh, otherwise null; a null latest status gives
 * null.
 */
internal fun resolveResolvedActiveConnectionStatusToRefresh(
    previousApplied: ActiveServerConnectionStatus?,
    latestObserved: ActiveServerConnectionStatus?
): ActiveServerConnectionStatus? {
    if (latestObserved == null) {
        return null
    }
    return if (
        didResolvedActiveConnectionRequireRefresh(
            previous = previousApplied,
            current = latestObserved
        )
    ) {
        latestObserved
    } else {
        null
    }
}

/**
 * A cached feed with a null or blank server id never matches.
 */
internal fun matchesCachedHomeFeedSelection(
    activeServerId: String,
    activeLibraryId: String,
    cachedServerId: String?,
    cachedLibraryId: String
): Boolean = !cachedServerId.isNullOrBlank() &&
    cachedServerId == activeServerId &&
    cachedLibraryId == activeLibraryId

/**
 * An address as the user typed it, as the app stores it: trimmed, without a trailing slash, and
 * https:// when no scheme is given.
 */
internal fun normalizeServerBaseUrl(input: String): String {
    val trimmed = input.trim().trimEnd('/')
    return if (trimmed.isEmpty() || trimmed.contains("://")) trimmed else "https://$trimmed"
}

/**
 * Being a singleton, its caches, flows and the endpoint watcher started in init are shared by
 * every caller.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@Singleton
class SessionRepositoryImpl @Inject constructor(
    private val appDatabase: AppDatabase,
    private val serverDao: ServerDao,
    internal val libraryDao: LibraryDao,
    internal val detailCacheDao: DetailCacheDao,
    private val sessionPreferences: SessionPreferences,
    private val secureTokenStorage: SecureTokenStorage,
    internal val audiobookshelfApi: AudiobookshelfApi,
    private val realtimeClient: AudiobookshelfRealtimeClient,
    private val endpointResolver: ActiveServerEndpointResolver,
    private val diagnosticLogManager: DiagnosticLogManager,
) : SessionRepository {

    /** The active server, its token and the active library, as every library call needs them. */
    class ActiveConnection(val server: Server, val token: String, val library: LibraryEntity)

    /**
     * The fetch time is what isFresh checks.
     */
    private class CachedBooks(val fetchedAtMs: Long, val books: List<BookSummary>)

    /**
     * Tagged with the selection it was built for, so fetchHomeFeed never shows one library's feed
     * for another.
     */
    private class CachedHomeFeed(val serverId: String, val libraryId: String, val feed: HomeFeed)

    /** All books per "serverId|libraryId", as the server sent them (without local progress). */
    private val booksCache = ConcurrentHashMap<String, CachedBooks>()
    /**
     * Keyed "kind|serverId|libraryId" and holding the fetch time and the list.
     */
    private val entityListCache = ConcurrentHashMap<String, Pair<Long, List<NamedEntitySummary>>>()

    /**
     * A single slot. Library selection, server activation, cache clearing and any local progress
     * change empty it.
     */
    @Volatile
    private var homeFeedCache: CachedHomeFeed? = null
    /**
     * Book id to its latest local progress change. withLocalProgress removes an entry once the
     * fetched progress matches it.
     */
    private val localProgressMutations = ConcurrentHashMap<String, BookProgressMutation>()
    /**
     * There is no replay, so screens that are not collecting miss an emission. The buffer lets
     * emit return without waiting on slow collectors, up to 64 pending items.
     */
    private val progressMutations = MutableSharedFlow<BookProgressMutation>(extraBufferCapacity = 64)
    /**
     * Filled with tryEmit, so a message is dropped when 8 are already waiting.
     */
    private val connectionMessages = MutableSharedFlow<String>(extraBufferCapacity = 8)
    /**
     * A server id present in this map means its data is being shown from saved copies after a
     * network failure.
     */
    private val serverDataStates = MutableStateFlow<Map<String, ActiveServerDataState>>(emptyMap())
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    init {
        // A new route, mode or address of the active server's resolved endpoint reloads its libraries from there.
        scope.launch {
            // The last status seen, whether or not it led to a refresh.
            var applied: ActiveServerConnectionStatus? = null
            // Each emission is compared with the previous one; a change of route, mode or address
            // for the same server drops that server's caches and reloads its libraries.
            endpointResolver.activeConnectionStatus.collect { latest ->
                resolveResolvedActiveConnectionStatusToRefresh(applied, latest)?.let { status ->
                    clearCaches(status.serverId)
                    // Up to three tries, 2 s apart; the outcome is not used beyond stopping the
                    // retries.
                    retryResolvedServerRefresh(ENDPOINT_REFRESH_ATTEMPTS, ENDPOINT_REFRESH_RETRY_DELAY_MS) {
                        (refreshLibraries() as? AppResult.Error) ?: AppResult.Success(Unit)
                    }
                }
                // Updated on every emission, null included. A status that follows a null is
                // compared against null and starts no refresh.
                applied = latest
            }
        }
    }

    override fun observeSessionState(): Flow<SessionState> = SessionStateFlow(sessionPreferences.state)

    override fun observeServers(): Flow<List<Server>> = ServerModelsFlow(serverDao.observeServers())

    override fun observeLibraries(): Flow<List<Library>> = ObserveLibrariesModelFlow(
        ObserveLibrariesMapFlow(sessionPreferences.state).distinctUntilChanged()
            .transformLatest(ObserveLibrariesFlatMapLatestLambda(this)),
    )

    override fun observeActiveServerDataState(): Flow<ActiveServerDataState?> =
        combine(sessionPreferences.state.activeServerIds(), serverDataStates) { id, states -> selectActiveServerDataState(id, states) }
            .distinctUntilChanged()

    override fun observeServerConnectionMessages(): Flow<String> = connectionMessages.asSharedFlow()

    /**
     * Any exception, including one from an address that cannot be parsed, becomes an error through
     * failureMessage.
     */
    override suspend fun testServerConnection(baseUrl: String): AppResult<Unit> = runCatching {
        val url = normalizeServerBaseUrl(baseUrl)
        val request = Request.Builder().url(audiobookshelfApi.buildUrl(url, "ping")).build()
        // An answer without "success": true counts as no server, even when the request itself
        // succeeded.
        if (!JSONObject(audiobookshelfApi.executeRequestWithRetry(request)).optBoolean("success")) {
            throw IOException("No Audiobookshelf server answers at $url.")
        }
    }.fold({ AppResult.Success(Unit) }, { AppResult.Error(failureMessage(it)) })

    override suspend fun login(serverName: String, baseUrl: String, username: String, password: String): AppResult<Unit> {
        val url = normalizeServerBaseUrl(baseUrl)
        // Getting the token and then the libraries both come before anything is saved, so a
        // failure leaves the stored state unchanged.
        val token = audiobookshelfApi.loginForToken(username.trim(), password, url)
            .getOrElse { return AppResult.Error(failureMessage(it)) }
        val libraries = audiobookshelfApi.getLibraries(url, token).getOrElse { return AppResult.Error(failureMessage(it)) }
        // A server with no libraries is refused, so an active server always has at least one
        // library to select after login.
        if (libraries.isEmpty()) return AppResult.Error("This server has no libraries.")
        // Matched by the exact normalized URL, so signing in again keeps the same server id and
        // createdAt.
        val existing = serverDao.observeServers().first().firstOrNull { it.baseUrl == url }
        val server = ServerEntity(
            id = existing?.id ?: UUID.randomUUID().toString(),
            name = serverName.trim().ifBlank { existing?.name ?: url.toHttpUrl().host },
            baseUrl = url,
            createdAt = existing?.createdAt ?: System.currentTimeMillis(),
        )
        // Saving the server reopens the sign-in graph on the server list, which cancels the caller's scope:
        // the saving steps finish together.
        withContext(NonCancellable) {
            serverDao.upsertServer(server)
            secureTokenStorage.saveToken(server.id, token)
            saveLibraries(server.id, libraries)
            // activateServer chooses the library from the ids just received.
            activateServer(server.id, libraries.map { it.id })
        }
        return AppResult.Success(Unit)
    }

    override suspend fun selectServer(serverId: String): AppResult<Unit> {
        val server = serverDao.getServer(serverId) ?: return AppResult.Error("This server is no longer saved.")
        val token = secureTokenStorage.getToken(serverId) ?: return AppResult.Error("Sign in to ${server.name}.")
        // On success, the received libraries are stored and their ids used.
        val libraryIds = audiobookshelfApi.getLibraries(server.baseUrl, token).fold(
            onSuccess = { libraries ->
                saveLibraries(serverId, libraries)
                libraries.map { it.id }
            },
            onFailure = { error ->
                if (error is AudiobookshelfHttpException && error.statusCode == 401) {
                    // A 401 response drops the stored token, so resolveActiveConnection asks for a
                    // new sign-in.
                    secureTokenStorage.clearToken(serverId)
                    return AppResult.Error("Your session on ${server.name} has expired. Sign in again.")
                }
                // Offline, the stored libraries still open the server's saved data.
                libraryDao.getLibraries(serverId).map { it.id }.ifEmpty { return AppResult.Error(failureMessage(error)) }
            },
        )
        // Reached with fresh ids, or offline with the stored ones.
        activateServer(serverId, libraryIds)
        return AppResult.Success(Unit)
    }

    override suspend fun updateServer(serverId: String, name: String, baseUrl: String): AppResult<Unit> {
        val server = serverDao.getServer(serverId) ?: return AppResult.Error("This server is no longer saved.")
        val url = normalizeServerBaseUrl(baseUrl)
        // Only empty input ends up empty after normalization.
        if (url.isEmpty()) return AppResult.Error("Enter the server address.")
        // Exact URL comparison, so a different letter case counts as a different address.
        if (serverDao.observeServers().first().any { it.id != serverId && it.baseUrl == url }) {
            return AppResult.Error("Another saved server uses this address.")
        }
        // A blank name keeps the old one. The token and stored libraries stay, and the caches are
        // cleared because cached books carry cover URLs built from the old address.
        serverDao.upsertServer(server.copy(name = name.trim().ifBlank { server.name }, baseUrl = url))
        clearCaches(serverId)
        return AppResult.Success(Unit)
    }

    override suspend fun deleteServer(serverId: String) {
        // One transaction: the server and all its cached rows are removed together, or not at all.
        appDatabase.withTransaction {
            serverDao.deleteServer(serverId)
            detailCacheDao.deleteBookSummariesForServer(serverId)
            detailCacheDao.deleteBookDetailsForServer(serverId)
            detailCacheDao.deleteBookChaptersForServer(serverId)
            detailCacheDao.deleteBookBookmarksForServer(serverId)
            detailCacheDao.deleteSeriesSummariesForServer(serverId)
            detailCacheDao.deleteSeriesMembershipsForServer(serverId)
            detailCacheDao.deleteDetailSyncStateForServer(serverId)
        }
        secureTokenStorage.clearToken(serverId)
        clearCaches(serverId)
        // The active selection is cleared only when the deleted server was the active one.
        if (sessionPreferences.state.first().activeServerId == serverId) {
            sessionPreferences.setActiveSelectionState(null, null, false)
        }
    }

    override suspend fun refreshLibraries(): AppResult<List<Library>> {
        val serverId = sessionPreferences.state.first().activeServerId ?: return AppResult.Error("No server is selected.")
        val server = serverDao.getServer(serverId) ?: return AppResult.Error("This server is no longer saved.")
        val token = secureTokenStorage.getToken(serverId) ?: return AppResult.Error("Sign in to ${server.name}.")
        // Uses the resolver's endpoint when it has one, otherwise the saved URL.
        return audiobookshelfApi.getLibraries(endpointResolver.resolveBaseUrl(serverId) ?: server.baseUrl, token).fold(
            onSuccess = { libraries ->
                markReachable(server.name, serverId)
                saveLibraries(serverId, libraries)
                AppResult.Success(libraries.map { Library(it.id, it.name) })
            },
            onFailure = { AppResult.Error(reportFailure(server.name, serverId, it)) },
        )
    }

    override suspend fun selectLibrary(libraryId: String) {
        // Keeps the active server and sets the last argument to false.
        sessionPreferences.setActiveSelectionState(sessionPreferences.state.first().activeServerId, libraryId, false)
        homeFeedCache = null
    }

    override suspend fun fetchBooksForActiveLibrary(limit: Int, page: Int, forceRefresh: Boolean): AppResult<List<BookSummary>> =
        withActiveConnection { connection ->
            val cached = booksCache[cacheKey(connection)]
            // The fresh cache holds every book, so a page is cut out of it. For example, page 2
            // with limit 20 returns books 40 to 59.
            if (!forceRefresh && cached != null && isFresh(cached.fetchedAtMs)) {
                return@withActiveConnection AppResult.Success(cached.books.drop(page * limit).take(limit).map { it.withLocalProgress() })
            }
            // Progress is read before the items; when it fails, books simply carry no progress.
            val progress = mediaProgressById(connection)
            // Server values are written to Room before the local overlay is applied, so the stored
            // copy stays the server's.
            audiobookshelfApi.getLibraryItems(connection.server.baseUrl, connection.token, connection.library.id, limit, page)
                .map { items ->
                    items.map { it.toBookSummary(connection, progress[it.id]) }.also { persistBookSummaries(connection, it) }
                        .map { it.withLocalProgress() }
                }
                .toAppResult(connection)
        }

    override suspend fun fetchAllBooksForActiveLibrary(forceRefresh: Boolean): AppResult<List<BookSummary>> =
        withActiveConnection { fetchAllBooksForConnection(it, forceRefreshDerivedContent = forceRefresh) }

    /**
     * Every book of the connection's library, page by page, by title; kept for a few minutes unless
     * forced. Offline, the books stored at the last fetch are returned.
     */
    internal suspend fun fetchAllBooksForConnection(
        connection: ActiveConnection,
        forceRefreshDerivedContent: Boolean,
    ): AppResult<List<BookSummary>> {
        val key = cacheKey(connection)
        // Fresh cached books are returned unless the caller forces a refresh.
        booksCache[key]?.takeIf { !forceRefreshDerivedContent && isFresh(it.fetchedAtMs) }
            ?.let { cached -> return AppResult.Success(cached.books.map { it.withLocalProgress() }) }
        val progress = mediaProgressById(connection)
        val items = mutableListOf<AudiobookshelfLibraryItemDto>()
        var page = 0
        while (true) {
            // Pages of 500 are read until a short page comes back. 1,000 books therefore take
            // three requests, the last returning an empty page.
            val batch = audiobookshelfApi.getLibraryItems(
                connection.server.baseUrl, connection.token, connection.library.id, ALL_BOOKS_PAGE_SIZE, page,
            ).getOrElse { error ->
                val message = reportFailure(connection.server.name, connection.server.id, error)
                // Only network failures fall back to the books stored in Room; other errors, such
                // as an expired session, return the error.
                val stored = if (error.isNetworkFailure()) {
                    detailCacheDao.getBookSummariesForLibrary(connection.server.id, connection.library.id)
                } else {
                    emptyList()
                }
                // When nothing is stored, the error is returned.
                return if (stored.isEmpty()) AppResult.Error(message) else AppResult.Success(stored.map { it.toModel().withLocalProgress() })
            }
            items += batch
            if (batch.size < ALL_BOOKS_PAGE_SIZE) break
            page++
        }
        // Marked only after every page has arrived.
        markReachable(connection.server.name, connection.server.id)
        // Sorted by BookTitleComparator.
        val books = items.map { it.toBookSummary(connection, progress[it.id]) }.sortedWith(BookTitleComparator())
        // The cache holds server values without the local overlay; the overlay is applied on the
        // way out.
        booksCache[key] = CachedBooks(System.currentTimeMillis(), books)
        persistBookSummaries(connection, books)
        return AppResult.Success(books.map { it.withLocalProgress() })
    }

    override fun observeBookProgressMutations(): Flow<BookProgressMutation> = progressMutations.asSharedFlow()

    /** Records a local progress change (played, finished, reset) and tells every screen that shows the book. */
    internal suspend fun publishBookProgressMutation(mutation: BookProgressMutation) {
        // Stored before the emit, so a collector that reloads a list already sees the change
        // through withLocalProgress.
        localProgressMutations[mutation.bookId] = mutation
        homeFeedCache = null
        progressMutations.emit(mutation)
    }

    override suspend fun fetchBookDetail(bookId: String, includePlaybackUrls: Boolean): AppResult<BookDetail> =
        withActiveConnection { connection ->
            coroutineScope {
                // The three reads run in parallel. The progress and bookmark results are awaited
                // only when the detail succeeds, and coroutineScope waits for all three either
                // way.
                val detail = async { fetchPersistedBookDetail(connection, bookId) }
                val progress = async { fetchPersistedMediaProgress(connection, bookId) }
                val bookmarks = async { fetchPersistedBookmarks(connection) }
                // A failed bookmark read passes null, and storeBookDetail then uses the bookmarks
                // stored in Room.
                detail.await()
                    .map { storeBookDetail(connection, it, progress.await(), bookmarks.await().getOrNull()) }
                    .toAppResult(connection)
            }
        }

    override fun observeBookDetail(bookId: String): Flow<BookDetail?> =
        ObserveBookDetailMapFlow(sessionPreferences.state).distinctUntilChanged()
            .transformLatest(ObserveBookDetailFlatMapLatestLambda(this, bookId.trim()))

    override suspend fun fetchHomeFeed(forceRefresh: Boolean): AppResult<HomeFeed> = withActiveConnection { connection ->
        val cached = homeFeedCache?.takeIf {
            matchesCachedHomeFeedSelection(connection.server.id, connection.library.id, it.serverId, it.libraryId)
        }
        // The memory feed is used only when it belongs to the current selection and no refresh is
        // forced.
        if (cached != null && !forceRefresh) return@withActiveConnection AppResult.Success(cached.feed)
        coroutineScope {
            // These three start in parallel while progress and the full book list load in this
            // coroutine.
            val inProgress = async { fetchInProgressDeferred(connection) }
            val recent = async { fetchRecentLibraryItems(audiobookshelfApi, connection, connection.library, HOME_SHELF_SIZE) }
            val authors = async { fetchAuthorsDeferred(connection, connection.library) }
            val progress = fetchHomeFeedMediaProgress(audiobookshelfApi, connection).getOrNull().orEmpty()
            // The full book list decides success; failures of the other shelves only leave those
            // shelves empty or use their fallback.
            when (val all = fetchAllBooksDeferred(connection, forceRefreshDerivedContent = forceRefresh)) {
                // Offline with a feed of this library in memory, that feed stays on screen.
                is AppResult.Error -> cached?.let { AppResult.Success(it.feed) } ?: all
                is AppResult.Success -> {
                    // The progress list feeds the listen-again shelf.
                    val feed = buildHomeFeed(connection, all.value, inProgress.await().getOrNull(), recent.await().getOrNull(), authors.await().getOrNull().orEmpty(), progress)
                    // Stored only when built, so a failed load keeps the previous feed.
                    homeFeedCache = CachedHomeFeed(connection.server.id, connection.library.id, feed)
                    AppResult.Success(feed)
                }
            }
        }
    }

    /**
     * The author image URL is built only when the author has an image path.
     */
    override suspend fun fetchAuthorsForActiveLibrary(forceRefresh: Boolean): AppResult<List<NamedEntitySummary>> =
        cachedEntityList("authors", forceRefresh) { connection ->
            fetchAuthorsDeferred(connection, connection.library).map { authors ->
                authors.map { NamedEntitySummary(it.id, it.name, it.subtitle, authorImageUrl(connection, it.id, it.imageUrl), it.description) }
            }
        }

    override suspend fun fetchNarratorsForActiveLibrary(forceRefresh: Boolean): AppResult<List<NamedEntitySummary>> =
        cachedEntityList("narrators", forceRefresh) { connection ->
            audiobookshelfApi.getNarrators(connection.server.baseUrl, connection.token, connection.library.id)
                .map { narrators -> narrators.map { NamedEntitySummary(it.id, it.name, it.subtitle) } }
        }

    /**
     * Reads one page of up to 1,000 series, starting at offset 0.
     */
    override suspend fun fetchSeriesForActiveLibrary(forceRefresh: Boolean): AppResult<List<NamedEntitySummary>> =
        cachedEntityList("series", forceRefresh) { connection ->
            audiobookshelfApi.fetchSeriesPage(SERIES_PAGE_SIZE, 0, connection.server.baseUrl, connection.library.id, connection.token)
                .map { series -> series.map { NamedEntitySummary(it.id, it.name, it.subtitle, null, it.description) } }
                .onSuccess { series ->
                    val now = System.currentTimeMillis()
                    // Stored with a shared timestamp, so resolveSeriesIdForActiveLibrary can later
                    // find a series by name in Room.
                    detailCacheDao.upsertSeriesSummaries(
                        series.map {
                            SeriesSummaryEntity(connection.server.id, connection.library.id, it.id, it.name, it.subtitle, it.imageUrl, it.description, now)
                        },
                    )
                }
        }

    /**
     * Reads one page of up to 500 books of the series.
     */
    override suspend fun fetchBooksForSeries(seriesId: String): AppResult<List<BookSummary>> = withActiveConnection { connection ->
        val progress = mediaProgressById(connection)
        // Passing seriesId makes that series lead each book's series fields. Books are then sorted
        // by sequence, with missing sequences last and ties broken by title.
        audiobookshelfApi.getLibraryItems(
            connection.server.baseUrl, connection.token, connection.library.id, ALL_BOOKS_PAGE_SIZE, 0, filter = "series.$seriesId",
        ).map { items ->
            items.map { it.toBookSummary(connection, progress[it.id], seriesId) }
                .also { persistBookSummaries(connection, it) }
                .sortedWith(compareBy<BookSummary> { it.seriesSequence ?: Double.MAX_VALUE }.then(BookTitleComparator()))
                .map { it.withLocalProgress() }
        }.toAppResult(connection)
    }

    override fun observeSeriesDetail(seriesId: String, collapseSubseries: Boolean): Flow<List<SeriesDetailEntry>> =
        ObserveSeriesDetailMapFlow(sessionPreferences.state).distinctUntilChanged()
            .transformLatest { scope -> emitSeriesDetail(this, scope, seriesId.trim(), collapseSubseries) }

    override fun observeSeriesSummary(seriesId: String): Flow<NamedEntitySummary?> = SeriesSummaryFlow(
        SeriesSummaryIdsFlow(sessionPreferences.state).distinctUntilChanged()
            .transformLatest { scope -> emitSeriesSummary(this, scope, seriesId.trim()) },
        this,
    )

    override suspend fun resolveSeriesIdForActiveLibrary(seriesName: String): String? {
        // Returns null when there is no active connection.
        val connection = (resolveActiveConnection() as? AppResult.Success)?.value ?: return null
        val serverId = connection.server.id
        val libraryId = connection.library.id
        val name = seriesName.trim()
        // First, a stored series summary with that name.
        detailCacheDao.getSeriesSummaryByName(serverId, libraryId, name)?.let { return it.id }
        // Next, a stored book in that series. Its series names and ids are parallel lists, so the
        // name's index gives the id. For example, names [A, B] with ids [a, b] and the name "b"
        // give index 1 and id "b". A name that is not found gives index -1, and getOrNull returns
        // null.
        detailCacheDao.getFirstBookSummaryBySeriesName(serverId, libraryId, name)?.toModel()
            ?.let { book -> book.seriesIds.getOrNull(book.seriesNames.indexOfFirst { it.equals(name, ignoreCase = true) }) }
            ?.let { return it }
        // Last, a forced series fetch, which refills Room, and one more lookup by name.
        fetchSeriesForActiveLibrary(forceRefresh = true)
        return detailCacheDao.getSeriesSummaryByName(serverId, libraryId, name)?.id
    }

    override suspend fun cacheSeriesDetail(seriesId: String, collapseSubseries: Boolean, entries: List<SeriesDetailEntry>) {
        // Does nothing without an active connection.
        val connection = (resolveActiveConnection() as? AppResult.Success)?.value ?: return
        persistSeriesContentsSnapshot(entries, connection.server.id, connection.library.id, seriesId.trim(), System.currentTimeMillis())
    }

    override suspend fun fetchCollectionsForActiveLibrary(): AppResult<List<NamedEntitySummary>> = withActiveConnection { connection ->
        when (val collections = audiobookshelfApi.getCollections(connection.server.baseUrl, connection.token, connection.library.id).toAppResult(connection)) {
            is AppResult.Error -> collections
            is AppResult.Success -> AppResult.Success(fetchCollectionSummaries(collections.value, connection))
        }
    }

    override suspend fun fetchCollectionBooks(collectionId: String): AppResult<List<BookSummary>> = withActiveConnection { connection ->
        when (val ids = audiobookshelfApi.getCollectionBookIds(connection.server.baseUrl, connection.token, collectionId).toAppResult(connection)) {
            is AppResult.Error -> ids
            is AppResult.Success -> booksByIds(connection, ids.value)
        }
    }

    /**
     * The subtitle uses the item count the server reports, or 1 when it reports none.
     */
    override suspend fun createCollection(name: String, bookId: String): AppResult<NamedEntitySummary> = withActiveConnection { connection ->
        audiobookshelfApi.createCollection(connection.server.baseUrl, connection.token, connection.library.id, name.trim(), listOf(bookId))
            .map { NamedEntitySummary(it.id, it.name, "${it.itemCount ?: 1} books") }
            .toAppResult(connection)
    }

    /**
     * These collection and playlist writes pass their results through toAppResult, so a success
     * marks the server reachable and a failure is reported.
     */
    override suspend fun addBookToCollection(collectionId: String, bookId: String): AppResult<Unit> = withActiveConnection {
        audiobookshelfApi.addBookToCollection(it.server.baseUrl, it.token, collectionId, bookId).toAppResult(it)
    }

    override suspend fun removeBookFromCollection(collectionId: String, bookId: String): AppResult<Unit> = withActiveConnection {
        audiobookshelfApi.removeBookFromCollection(it.server.baseUrl, it.token, collectionId, bookId).toAppResult(it)
    }

    override suspend fun renameCollection(collectionId: String, name: String): AppResult<Unit> = withActiveConnection {
        audiobookshelfApi.renameCollection(it.server.baseUrl, it.token, collectionId, name.trim()).toAppResult(it)
    }

    override suspend fun deleteCollection(collectionId: String): AppResult<Unit> = withActiveConnection {
        audiobookshelfApi.deleteCollection(it.server.baseUrl, it.token, collectionId).toAppResult(it)
    }

    override suspend fun fetchPlaylistsForActiveLibrary(): AppResult<List<NamedEntitySummary>> = withActiveConnection { connection ->
        when (val playlists = audiobookshelfApi.getPlaylists(connection.server.baseUrl, connection.token, connection.library.id).toAppResult(connection)) {
            is AppResult.Error -> playlists
            is AppResult.Success -> AppResult.Success(coroutineScope { fetchPlaylistSummaries(playlists.value, audiobookshelfApi, connection) })
        }
    }

    override suspend fun fetchPlaylistBooks(playlistId: String): AppResult<List<BookSummary>> = withActiveConnection { connection ->
        when (val ids = audiobookshelfApi.getPlaylistBookIds(connection.server.baseUrl, connection.token, playlistId).toAppResult(connection)) {
            is AppResult.Error -> ids
            is AppResult.Success -> booksByIds(connection, ids.value)
        }
    }

    override suspend fun removeBookFromPlaylist(playlistId: String, bookId: String): AppResult<Unit> = withActiveConnection {
        audiobookshelfApi.removeBookFromPlaylist(it.server.baseUrl, it.token, playlistId, bookId).toAppResult(it)
    }

    override suspend fun renamePlaylist(playlistId: String, name: String): AppResult<Unit> = withActiveConnection {
        audiobookshelfApi.renamePlaylist(it.server.baseUrl, it.token, playlistId, name.trim()).toAppResult(it)
    }

    override suspend fun deletePlaylist(playlistId: String): AppResult<Unit> = withActiveConnection {
        audiobookshelfApi.deletePlaylist(it.server.baseUrl, it.token, playlistId).toAppResult(it)
    }

    override suspend fun fetchBookmarksForActiveLibrary(): AppResult<List<BookmarkEntry>> = withActiveConnection { connection ->
        val bookmarks = when (val result = fetchPersistedBookmarks(connection).toAppResult(connection)) {
            is AppResult.Error -> return@withActiveConnection result
            is AppResult.Success -> result.value
        }
        // Bookmarks are matched to books from the full list, which may come from the cache.
        when (val books = fetchAllBooksForConnection(connection, forceRefreshDerivedContent = false)) {
            is AppResult.Error -> books
            is AppResult.Success -> {
                val byId = books.value.associateBy { it.id }
                // Bookmarks whose book is not in the library list are left out.
                AppResult.Success(
                    bookmarks.mapNotNull { dto -> byId[dto.libraryItemId]?.let { BookmarkEntry(it, dto.toModel()) } }
                        .sortedWith(bookmarkEntryOrder),
                )
            }
        }
    }

    /**
     * After a success, the book's stored bookmarks are read again from the server.
     */
    override suspend fun createBookmark(bookId: String, timeSeconds: Double, title: String): AppResult<BookBookmark> =
        withActiveConnection { connection ->
            audiobookshelfApi.createBookmark(connection.server.baseUrl, connection.token, bookId, timeSeconds, title.trim())
                .map { it.toModel() }
                .toAppResult(connection)
                .also { if (it is AppResult.Success) refreshStoredBookmarks(connection, bookId) }
        }

    override suspend fun renameBookmark(bookmark: BookBookmark, title: String): AppResult<Unit> = withActiveConnection { connection ->
        val time = bookmark.timeSeconds ?: return@withActiveConnection AppResult.Error("This bookmark has no position.")
        audiobookshelfApi.renameBookmark(connection.server.baseUrl, connection.token, bookmark.bookId, time, title.trim())
            .map { }
            .toAppResult(connection)
            .also { if (it is AppResult.Success) refreshStoredBookmarks(connection, bookmark.bookId) }
    }

    override suspend fun deleteBookmark(bookmark: BookBookmark): AppResult<Unit> = withActiveConnection { connection ->
        audiobookshelfApi.deleteBookmark(
            bookmark.bookId, bookmark.id, bookmark.timeSeconds, bookmark.title, bookmark.createdAtMs,
            connection.server.baseUrl, connection.token,
        ).toAppResult(connection)
            .also { if (it is AppResult.Success) refreshStoredBookmarks(connection, bookmark.bookId) }
    }

    /**
     * The narrator name is split on ", ", which reverses the joinToString in toBookSummary.
     * Unreadable JSON lists become empty lists.
     */
    internal fun BookSummaryEntity.toModel(): BookSummary = BookSummary(
        id = id,
        libraryId = libraryId,
        title = title,
        authorName = authorName,
        narratorName = narratorName,
        narratorNames = narratorName?.split(", ").orEmpty(),
        durationSeconds = durationSeconds,
        coverUrl = coverUrl,
        seriesName = seriesName,
        seriesNames = seriesNamesJson.toStringList(),
        seriesIds = seriesIdsJson.toStringList(),
        seriesSequence = seriesSequence,
        genres = genresJson.toStringList(),
        publishedYear = publishedYear,
        addedAtMs = addedAtMs,
        progressPercent = progressPercent,
        currentTimeSeconds = currentTimeSeconds,
        isFinished = isFinished,
    )

    /**
     * The arguments are positional, so their order must match the BookSummaryEntity constructor.
     * The lists are stored as JSON array text.
     */
    internal fun BookSummary.toEntity(serverId: String, syncedAtMs: Long): BookSummaryEntity = BookSummaryEntity(
        serverId, libraryId, id, title, authorName, narratorName, durationSeconds, coverUrl, seriesName,
        JSONArray(seriesNames).toString(), JSONArray(seriesIds).toString(), seriesSequence, JSONArray(genres).toString(),
        publishedYear, addedAtMs, progressPercent, currentTimeSeconds, isFinished, syncedAtMs,
    )

    internal fun SeriesSummaryEntity.toModel(): NamedEntitySummary = NamedEntitySummary(id, name, subtitle, imageUrl, description)

    /**
     * Subseries rows without a subseries id are dropped, and so are book rows whose summary is not
     * in Room.
     */
    internal suspend fun List<SeriesMembershipEntity>.toSeriesDetailEntries(serverId: String, libraryId: String): List<SeriesDetailEntry> =
        mapNotNull { row ->
            if (row.entryType == "subseries") {
                SeriesDetailEntry.SubseriesItem(
                    row.subseriesId ?: return@mapNotNull null, row.displayName.orEmpty(), row.bookCount, row.coverUrl, row.sequenceLabel, row.stableId,
                )
            } else {
                // Stored books get the local progress overlay, like books loaded from the server.
                detailCacheDao.getBookSummary(serverId, libraryId, row.bookId ?: return@mapNotNull null)
                    ?.let { SeriesDetailEntry.BookItem(it.toModel().withLocalProgress(), row.stableId) }
            }
        }

    /**
     * Collapsed, the stored entries show as they are; otherwise each subseries entry gives way to its
     * stored books, in their series order.
     */
    internal suspend fun presentPersistedSeriesContents(
        serverId: String,
        libraryId: String,
        normalizedSeriesId: String,
        collapseSubseries: Boolean,
        persistedEntries: List<SeriesDetailEntry>,
        seriesName: String?,
    ): List<SeriesDetailEntry> {
        // Returned unchanged when collapsed or when there is no subseries to expand.
        if (collapseSubseries || persistedEntries.none { it is SeriesDetailEntry.SubseriesItem }) return persistedEntries
        val libraryBooks = detailCacheDao.getBookSummariesForLibrary(serverId, libraryId).map { it.toModel().withLocalProgress() }
        // Ids of the books listed directly. add returns false for an id already in the set, so
        // each book is shown once. For example, a book listed directly and also in a subseries is
        // not added again, and a book in two subseries is placed under the first one.
        val shownIds = persistedEntries.mapNotNullTo(mutableSetOf()) { (it as? SeriesDetailEntry.BookItem)?.book?.id }
        return persistedEntries.flatMap { entry ->
            if (entry !is SeriesDetailEntry.SubseriesItem) {
                listOf(entry)
            } else {
                // Books with no sequence go last.
                libraryBooks.filter { entry.id in it.seriesIds && shownIds.add(it.id) }
                    .sortedBy { it.seriesSequence ?: Double.MAX_VALUE }
                    .map { SeriesDetailEntry.BookItem(it) }
            }
        }
    }

    private suspend fun <T> withActiveConnection(block: suspend (ActiveConnection) -> AppResult<T>): AppResult<T> =
        when (val connection = resolveActiveConnection()) {
            is AppResult.Error -> connection
            is AppResult.Success -> block(connection.value)
        }

    private suspend fun resolveActiveConnection(): AppResult<ActiveConnection> {
        val state = sessionPreferences.state.first()
        // Ids are trimmed, so blank stored ids count as no selection.
        val serverId = state.activeServerId?.trim().orEmpty()
        val libraryId = state.activeLibraryId?.trim().orEmpty()
        if (serverId.isEmpty()) return AppResult.Error("No server is selected.")
        if (libraryId.isEmpty()) return AppResult.Error("No library is selected.")
        val server = serverDao.getServer(serverId) ?: return AppResult.Error("This server is no longer saved.")
        val token = secureTokenStorage.getToken(serverId) ?: return AppResult.Error("Sign in to ${server.name}.")
        // When the library is not stored, a placeholder with an empty name lets calls go ahead
        // with the id alone.
        val library = libraryDao.getLibraries(serverId).firstOrNull { it.id == libraryId } ?: LibraryEntity(libraryId, serverId, "")
        // The Server is built with the resolved URL, so every request and cover URL of this call
        // uses it.
        val baseUrl = endpointResolver.resolveBaseUrl(serverId) ?: server.baseUrl
        return AppResult.Success(ActiveConnection(Server(server.id, server.name, baseUrl), token, library))
    }

    private suspend fun activateServer(serverId: String, libraryIds: List<String>) {
        val state = sessionPreferences.state.first()
        // The library in use stays when it is still there; otherwise a single library is chosen
        // and several wait for the user's choice.
        val kept = state.activeLibraryId?.takeIf { state.activeServerId == serverId && it in libraryIds }
        // For example, with libraries [a, b] and no kept library, a is selected and the flag is
        // true. With [a], a is selected and the flag is false. With none, no library is selected
        // and the flag is false.
        sessionPreferences.setActiveSelectionState(serverId, kept ?: libraryIds.firstOrNull(), kept == null && libraryIds.size > 1)
        homeFeedCache = null
    }

    private suspend fun saveLibraries(serverId: String, libraries: List<AudiobookshelfLibraryDto>) =
        libraryDao.upsertLibraries(libraries.map { LibraryEntity(it.id, serverId, it.name) })

    private fun clearCaches(serverId: String) {
        // Book keys begin with "serverId|", while entity-list keys have the server id between bars
        // after the kind. The home feed is dropped whichever server it belongs to.
        booksCache.keys.removeIf { it.startsWith("$serverId|") }
        entityListCache.keys.removeIf { it.contains("|$serverId|") }
        homeFeedCache = null
    }

    /**
     * Hits return without a request. Failures are not stored, so the next call tries again.
     */
    private suspend fun cachedEntityList(
        kind: String,
        forceRefresh: Boolean,
        fetch: suspend (ActiveConnection) -> Result<List<NamedEntitySummary>>,
    ): AppResult<List<NamedEntitySummary>> = withActiveConnection { connection ->
        val key = "$kind|${cacheKey(connection)}"
        entityListCache[key]?.takeIf { !forceRefresh && isFresh(it.first) }
            ?.let { return@withActiveConnection AppResult.Success(it.second) }
        fetch(connection).onSuccess { entityListCache[key] = System.currentTimeMillis() to it }.toAppResult(connection)
    }

    private suspend fun booksByIds(connection: ActiveConnection, ids: List<String>): AppResult<List<BookSummary>> {
        // The books come from the cached full list unless it is stale.
        var result = fetchAllBooksForConnection(connection, forceRefreshDerivedContent = false)
        // A book added since the last fetch is missing from the kept list: fetch once more.
        if (result is AppResult.Success && ids.any { id -> result.value.none { it.id == id } }) {
            result = fetchAllBooksForConnection(connection, forceRefreshDerivedContent = true)
        }
        // Keeps the order of ids and leaves out any book still not found.
        return when (result) {
            is AppResult.Error -> result
            is AppResult.Success -> result.value.associateBy { it.id }.let { byId -> AppResult.Success(ids.mapNotNull(byId::get)) }
        }
    }

    private suspend fun mediaProgressById(connection: ActiveConnection): Map<String, AudiobookshelfMediaProgressDto> =
        fetchHomeFeedMediaProgress(audiobookshelfApi, connection).getOrNull().orEmpty().associateBy { it.libraryItemId }

    private suspend fun persistBookSummaries(connection: ActiveConnection, books: List<BookSummary>) {
        // One timestamp for the whole batch.
        val now = System.currentTimeMillis()
        detailCacheDao.upsertBookSummaries(books.map { it.toEntity(connection.server.id, now) })
    }

    private suspend fun storeBookDetail(
        connection: ActiveConnection,
        dto: AudiobookshelfBookDetailDto,
        progress: AudiobookshelfMediaProgressDto?,
        bookmarkDtos: List<AudiobookshelfBookmarkDto>?,
    ): BookDetail {
        val book = dto.item.toBookSummary(connection, progress)
        val serverId = connection.server.id
        val libraryId = book.libraryId
        val now = System.currentTimeMillis()
        val chapters = dto.chapters.map { BookChapter(it.title, it.startSeconds, it.endSeconds) }
        // Summary, detail, chapters and, when fetched, bookmarks are written in one transaction.
        // The chapters are deleted and inserted again, with their list position as index.
        appDatabase.withTransaction {
            detailCacheDao.upsertBookSummary(book.toEntity(serverId, now))
            detailCacheDao.upsertBookDetail(BookDetailEntity(serverId, libraryId, book.id, dto.description, book.publishedYear, dto.sizeBytes, now))
            detailCacheDao.deleteBookChapters(serverId, libraryId, book.id)
            detailCacheDao.insertBookChapters(
                chapters.mapIndexed { index, it -> BookChapterEntity(serverId, libraryId, book.id, index, it.title, it.startSeconds, it.endSeconds) },
            )
            bookmarkDtos?.let { storeBookmarks(serverId, libraryId, book.id, it) }
        }
        // Fetched bookmarks are filtered to this book and sorted by time; without them, the rows
        // stored in Room are read.
        val bookmarks = bookmarkDtos?.let { all -> sortBookmarksByTime(all.filter { it.libraryItemId == book.id }).map { it.toModel() } }
            ?: detailCacheDao.getBookBookmarks(serverId, libraryId, book.id).map { BookBookmark(it.id, book.id, it.title, it.timeSeconds, it.createdAtMs) }
        return BookDetail(book.withLocalProgress(), dto.description, book.publishedYear, dto.sizeBytes, chapters, bookmarks)
    }

    /**
     * Replaces the book's rows: a delete, then an insert. Callers run it inside a transaction so
     * the two happen together.
     */
    private suspend fun storeBookmarks(serverId: String, libraryId: String, bookId: String, bookmarks: List<AudiobookshelfBookmarkDto>) {
        detailCacheDao.deleteBookBookmarks(serverId, libraryId, bookId)
        detailCacheDao.insertBookBookmarks(
            sortBookmarksByTime(bookmarks.filter { it.libraryItemId == bookId })
                .map { BookBookmarkEntity(serverId, libraryId, bookId, it.id, it.title, it.timeSeconds, it.createdAtMs) },
        )
    }

    /** After a bookmark change, the book's stored bookmarks follow the server's. */
    private suspend fun refreshStoredBookmarks(connection: ActiveConnection, bookId: String) {
        audiobookshelfApi.invalidateMePayloadCache()
        // When the read fails, the stored bookmarks stay as they were.
        fetchPersistedBookmarks(connection).onSuccess { bookmarks ->
            appDatabase.withTransaction { storeBookmarks(connection.server.id, connection.library.id, bookId, bookmarks) }
        }
    }

    private fun buildHomeFeed(
        connection: ActiveConnection,
        books: List<BookSummary>,
        inProgress: List<AudiobookshelfLibraryItemDto>?,
        recent: List<AudiobookshelfLibraryItemDto>?,
        authors: List<AudiobookshelfNamedEntityDto>,
        progress: List<AudiobookshelfMediaProgressDto>,
    ): HomeFeed {
        val byId = books.associateBy { it.id }
        val newestFirst = ThenByTitleComparator(AddedAtDescendingComparator())
        // Keeps the server's order, and only items of this library that are in the book list and
        // not finished.
        val continueListening = inProgress.orEmpty()
            .filter { it.libraryId == connection.library.id }
            .mapNotNull { byId[it.id] }
            .filterNot { it.isFinished }
            .map { ContinueListeningItem(it, it.progressPercent, it.currentTimeSeconds) }
        // Uses the server's recent list when it arrived, otherwise all books; newest first, then
        // by title.
        val recentlyAdded = (recent?.mapNotNull { byId[it.id] } ?: books).sortedWith(newestFirst).take(HOME_SHELF_SIZE)
        // Finished books, most recently updated first, with a missing update time counted as 0.
        val listenAgain = progress.filter { it.isFinished }
            .sortedByDescending { it.lastUpdateMs ?: 0L }
            .mapNotNull { byId[it.libraryItemId] }
            .take(HOME_SHELF_SIZE)
        // Each series is led by its newest book; the series with the newest lead come first.
        val recentSeries = PairFirstGrouping(books.asSequence().mapNotNull { book -> book.seriesName?.let { it to book } })
            .reduce { _, lead, next -> if ((next.second.addedAtMs ?: 0L) > (lead.second.addedAtMs ?: 0L)) next else lead }
            .map { (name, lead) -> SeriesStackSummary(name, lead.second) }
            .sortedWith(LeadBookAddedAtDescendingComparator())
            .take(HOME_SHELF_SIZE)
        // Books not yet started, in an order that changes once a day.
        val discoverBooks = books.filterNot { hasStartedProgress(it) }
            .shuffled(Random(System.currentTimeMillis() / DAY_MS))
            .take(HOME_SHELF_SIZE)
        // Author names are listed in the order of each author's newest book, each name once.
        val authorsById = authors.associateBy { it.id }
        val newestAuthors = books.sortedWith(newestFirst).flatMap { it.authorIds }.distinct()
            .mapNotNull { authorsById[it]?.name }
            .take(HOME_SHELF_SIZE)
        // Keyed by trimmed, lowercased name, so the screen can find an image from a displayed
        // name; an author without an image maps to null.
        val authorImageUrls = authors.associate { it.name.trim().lowercase() to authorImageUrl(connection, it.id, it.imageUrl) }
        return HomeFeed(continueListening, recentlyAdded, listenAgain, recentSeries, discoverBooks, newestAuthors, authorImageUrls)
    }

    /** A book as lists show it; with [seriesId], that series leads the book's series fields. */
    private fun AudiobookshelfLibraryItemDto.toBookSummary(
        connection: ActiveConnection,
        progress: AudiobookshelfMediaProgressDto?,
        seriesId: String? = null,
    ): BookSummary {
        // Sorting by descending on a boolean puts the given series first, and the sort is stable
        // for the rest. For example, series [X, Y] with seriesId Y become [Y, X].
        val orderedSeries = series.sortedByDescending { it.id == seriesId }
        val lead = orderedSeries.firstOrNull()
        return BookSummary(
            id = id,
            libraryId = libraryId,
            title = title,
            authorName = authors.joinToString(", ") { it.name },
            narratorName = narrators.joinToString(", ").ifBlank { null },
            narratorNames = narrators,
            durationSeconds = durationSeconds,
            coverUrl = if (hasCover) audiobookshelfApi.coverUrl(connection.server.baseUrl, id, connection.token) else null,
            seriesName = lead?.name,
            seriesNames = orderedSeries.map { it.name },
            seriesIds = orderedSeries.map { it.id },
            seriesSequence = lead?.sequence?.toDoubleOrNull(),
            genres = genres,
            publishedYear = publishedYear,
            addedAtMs = addedAtMs,
            authorIds = authors.map { it.id },
            progressPercent = progress?.progress,
            currentTimeSeconds = progress?.currentTimeSeconds,
            isFinished = progress?.isFinished == true,
        )
    }

    /** The book with a local progress change applied, until the server's progress agrees with it. */
    private fun BookSummary.withLocalProgress(): BookSummary {
        // Books without a local change are returned as they are.
        val mutation = localProgressMutations[id] ?: return this
        val override = selectLocalProgressOverride(
            mutation, progressPercent, currentTimeSeconds, durationSeconds, isFinished, PROGRESS_EPSILON, TIME_EPSILON_SECONDS,
        )
        if (override == null) {
            // Removed only while the stored change is still this one, so a newer change published
            // in the meantime survives.
            localProgressMutations.remove(id, mutation)
            return this
        }
        // Duration is left as fetched; only the progress fields are overridden.
        return copy(progressPercent = override.progressPercent, currentTimeSeconds = override.currentTimeSeconds, isFinished = override.isFinished)
    }

    private fun AudiobookshelfBookmarkDto.toModel() = BookBookmark(id, libraryItemId, title, timeSeconds, createdAtMs)

    /**
     * The token is sent as a query parameter, so the image URL loads without headers.
     */
    private fun authorImageUrl(connection: ActiveConnection, authorId: String, imagePath: String?): String? =
        imagePath?.let { audiobookshelfApi.buildUrl(connection.server.baseUrl, "api/authors/$authorId/image", mapOf("token" to connection.token)) }

    private fun <T> Result<T>.toAppResult(connection: ActiveConnection): AppResult<T> = fold(
        onSuccess = {
            markReachable(connection.server.name, connection.server.id)
            AppResult.Success(it)
        },
        onFailure = { AppResult.Error(reportFailure(connection.server.name, connection.server.id, it)) },
    )

    /** The user's message for a failure; a lost connection marks the server's data stale, an expired session is announced. */
    private fun reportFailure(serverName: String, serverId: String, error: Throwable): String {
        val message = failureMessage(error)
        diagnosticLogManager.log(TAG, "Request to $serverName failed: $message", error)
        // An expired session always posts its message.
        if (error is AudiobookshelfHttpException && error.statusCode == 401) {
            connectionMessages.tryEmit("Your session on $serverName has expired. Sign in again.")
        } else if (error.isNetworkFailure() && serverId !in serverDataStates.value) {
            // A network failure marks the server stale with the message and the time.
            serverDataStates.update { it + (serverId to ActiveServerDataState(true, message, System.currentTimeMillis())) }
            connectionMessages.tryEmit("Can't reach $serverName. Showing saved data.")
        }
        return message
    }

    private fun markReachable(serverName: String, serverId: String) {
        // "Connected again" is posted only when the server was marked as unreachable.
        if (serverId in serverDataStates.value) {
            serverDataStates.update { it - serverId }
            connectionMessages.tryEmit("Connected to $serverName again.")
        }
    }

    private fun failureMessage(error: Throwable): String = when {
        // Checked first, so an address that cannot be parsed gets a hint instead of a raw message.
        error is IllegalArgumentException -> "Enter a valid server address."
        error.isNetworkFailure() -> "Can't reach the server: ${error.message ?: error.javaClass.simpleName}"
        else -> error.message ?: "Something went wrong."
    }

    /**
     * TLS failures count as network failures, so they also fall back to stored data.
     */
    private fun Throwable.isNetworkFailure(): Boolean =
        this is UnknownHostException || this is SocketException || this is InterruptedIOException || this is SSLException

    private fun cacheKey(connection: ActiveConnection) = "${connection.server.id}|${connection.library.id}"

    /**
     * Strictly less than the limit: an entry exactly five minutes old is stale.
     */
    private fun isFresh(fetchedAtMs: Long) = System.currentTimeMillis() - fetchedAtMs < CACHE_MAX_AGE_MS

    private fun String.toStringList(): List<String> = runCatching {
        // Anything that is not a readable JSON array of strings gives an empty list.
        JSONArray(this).let { array -> List(array.length()) { array.getString(it) } }
    }.getOrDefault(emptyList())

    private companion object {
        const val TAG = "SessionRepository"
        const val ALL_BOOKS_PAGE_SIZE = 500
        const val SERIES_PAGE_SIZE = 1000
        // Upper size of every home shelf.
        const val HOME_SHELF_SIZE = 20
        const val CACHE_MAX_AGE_MS = 5 * 60_000L
        const val DAY_MS = 24 * 60 * 60_000L
        // The percent values are fractions from 0 to 1, so this allows a difference of one
        // hundredth.
        const val PROGRESS_EPSILON = 0.01
        const val TIME_EPSILON_SECONDS = 5.0
        // Together with the next constant: up to three library reloads, 2 s apart, after the
        // endpoint changes.
        const val ENDPOINT_REFRESH_ATTEMPTS = 3
        const val ENDPOINT_REFRESH_RETRY_DELAY_MS = 2_000L
    }

    // Downloads
    override suspend fun fetchBookDownloadTracks(bookId: String): AppResult<List<PlaybackTrack>> {
        // Uses only the resolver's endpoint; when it gives none, the call returns the sign-in
        // error. Failures here skip reportFailure.
        val serverId = sessionPreferences.state.first().activeServerId
            ?: return AppResult.Error("Sign in to a server to download books.")
        val baseUrl = endpointResolver.resolveBaseUrl(serverId)
        val token = secureTokenStorage.getToken(serverId)
        if (baseUrl == null || token == null) return AppResult.Error("Sign in to a server to download books.")
        return audiobookshelfApi.getItemDetail(baseUrl, token, bookId).fold(
            onSuccess = { detail ->
                AppResult.Success(buildPlaybackTracks(detail) { audiobookshelfApi.playbackUrl(baseUrl, it, token) })
            },
            onFailure = { AppResult.Error(it.message ?: "Unable to load the book's files.") },
        )
    }

    // Playback
    /** Open play sessions by book id, with the position of their last sync. */
    private val playbackSessions = ConcurrentHashMap<String, Pair<String, Double>>()

    /** Progress writes reach the server in the order they were asked for, so a late sync can't undo a mark. */
    private val progressWriteLock = Mutex()

    override suspend fun fetchPlaybackSource(bookId: String): AppResult<PlaybackSource> =
        withActiveConnection { connection ->
            val baseUrl = connection.server.baseUrl
            audiobookshelfApi.getItemDetail(baseUrl, connection.token, bookId).mapCatching { detail ->
                val progress = audiobookshelfApi.getMediaProgressForItem(baseUrl, connection.token, bookId).getOrNull()
                val session = audiobookshelfApi.startPlaybackSession(baseUrl, connection.token, bookId).getOrNull()
                // The session's start position is recorded so the first sync can compute the time
                // listened.
                session?.let { playbackSessions[bookId] = it.id to (it.currentTimeSeconds ?: 0.0) }
                // The session's tracks take precedence over the detail's.
                val tracks = buildPlaybackTracks(detail.copy(audioTracks = session?.audioTracks ?: detail.audioTracks)) {
                    audiobookshelfApi.playbackUrl(baseUrl, it, connection.token)
                }
                // Thrown inside mapCatching, so it becomes an error result.
                if (tracks.isEmpty()) throw IOException("This book has no audio to play.")
                val chapters = detail.chapters.map { BookChapter(it.title, it.startSeconds, it.endSeconds) }
                PlaybackSource(detail.item.toBookSummary(connection, progress), tracks, chapters)
            }.toAppResult(connection)
        }

    override suspend fun fetchPlaybackProgress(bookId: String): PlaybackProgress? =
        (withActiveConnection { connection ->
            audiobookshelfApi.getMediaProgressForItem(connection.server.baseUrl, connection.token, bookId).toAppResult(connection)
        } as? AppResult.Success)?.value?.let { PlaybackProgress(if (it.isFinished) 1.0 else it.progress, it.currentTimeSeconds, it.durationSeconds) }

    override suspend fun setLastPlayedBookId(bookId: String) {
        sessionPreferences.setLastPlayedBookId(bookId)
    }

    override suspend fun syncPlaybackProgress(
        bookId: String,
        currentTimeSeconds: Double,
        durationSeconds: Double?,
        finished: Boolean,
    ): AppResult<Unit> = progressWriteLock.withLock { withActiveConnection { connection ->
        val baseUrl = connection.server.baseUrl
        // Through the open play session while listening; a finished state or a lost session goes
        // to the progress itself.
        val viaSession = playbackSessions[bookId]?.takeUnless { finished }?.let { (sessionId, lastPosition) ->
            audiobookshelfApi.syncPlaybackSession(
                baseUrl, connection.token, sessionId, currentTimeSeconds, durationSeconds,
                timeListenedSeconds = (currentTimeSeconds - lastPosition).coerceAtLeast(0.0),
            ).onSuccess { playbackSessions[bookId] = sessionId to currentTimeSeconds }
        }
        // A failed session sync drops the session and falls back to a direct progress write; so
        // does a finished state or a book without a session.
        val result = viaSession?.takeIf { it.isSuccess } ?: run {
            playbackSessions.remove(bookId)
            audiobookshelfApi.updateMediaProgress(baseUrl, connection.token, bookId, currentTimeSeconds, durationSeconds, finished)
        }
        result.toAppResult(connection).also {
            // The percent is left null here; publishPlaybackProgress computes it.
            if (it is AppResult.Success) publishPlaybackProgress(bookId, PlaybackProgress(null, currentTimeSeconds, durationSeconds), finished)
        }
    } }

    override suspend fun markBookFinished(
        bookId: String,
        finished: Boolean,
        finishedProgress: PlaybackProgress?,
    ): AppResult<PlaybackProgress> = progressWriteLock.withLock { withActiveConnection { connection ->
        val baseUrl = connection.server.baseUrl
        runCatching {
            // The existing progress may be null, which the following lines handle.
            val existing = audiobookshelfApi.getMediaProgressForItem(baseUrl, connection.token, bookId).getOrThrow()
            // Duration comes from the caller, then the stored progress, then the item detail.
            val duration = finishedProgress?.durationSeconds ?: existing?.durationSeconds
                ?: audiobookshelfApi.getItemDetail(baseUrl, connection.token, bookId).getOrThrow().durationSeconds
            // A book unmarked at its very end starts over.
            val currentTime = (finishedProgress?.currentTimeSeconds ?: existing?.currentTimeSeconds ?: 0.0)
                .takeIf { finished || duration == null || it < duration - 1.0 } ?: 0.0
            // With the session gone, later syncs for this book write progress directly.
            playbackSessions.remove(bookId)
            audiobookshelfApi.updateMediaProgress(baseUrl, connection.token, bookId, currentTime, duration, finished).getOrThrow()
            PlaybackProgress(null, currentTime, duration)
        }.toAppResult(connection).let { result ->
            if (result !is AppResult.Success) return@let result
            // Published only after the server has accepted the write.
            AppResult.Success(publishPlaybackProgress(bookId, result.value, finished))
        }
    } }

    /** Tells every screen about a saved position; gives it with its percent filled in. */
    private suspend fun publishPlaybackProgress(bookId: String, progress: PlaybackProgress, finished: Boolean): PlaybackProgress {
        // A missing, zero or negative duration leaves the percent null unless the book is
        // finished.
        val duration = progress.durationSeconds?.takeIf { it > 0.0 }
        // For example, 900 s of 3,600 s gives 0.25; a position past the end is capped at 1.0.
        val percent = if (finished) 1.0 else duration?.let { ((progress.currentTimeSeconds ?: 0.0) / it).coerceIn(0.0, 1.0) }
        publishBookProgressMutation(BookProgressMutation(bookId, percent, progress.currentTimeSeconds, progress.durationSeconds, finished))
        return progress.copy(progressPercent = percent)
    }
}
