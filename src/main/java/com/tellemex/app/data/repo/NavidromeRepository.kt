/*
 * Reads and writes the app's Navidrome data: signing in and keeping the saved servers, choosing
 * the address the active server is reached through, and loading library, playlist and lyrics data
 * with in-memory caches. Most library calls go through withAuth. It asks requireAuth for the
 * active server's credentials at the currently resolved endpoint, and it turns any thrown failure
 * except cancellation into AppResult.Error. Every cache key begins with the endpoint URL and the
 * username, so an entry stored under one address or account is not looked up under another. The
 * top-level functions hold the pure decisions: lyrics cache keys, what login does with the server
 * list, and which playlist a create request produced.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.datastore.SecureTokenStorage
import com.tellemex.app.core.datastore.SessionPreferenceState
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.model.ActiveEndpointHealth
import com.tellemex.app.core.model.ActiveServerConnectionStatus
import com.tellemex.app.core.model.EndpointReachabilityStatus
import com.tellemex.app.core.model.NavidromeAlbum
import com.tellemex.app.core.model.NavidromeAlbumDetail
import com.tellemex.app.core.model.NavidromeArtist
import com.tellemex.app.core.model.NavidromeHome
import com.tellemex.app.core.model.NavidromeLibrary
import com.tellemex.app.core.model.NavidromeLyrics
import com.tellemex.app.core.model.NavidromeLyricsSource
import com.tellemex.app.core.model.NavidromePlaylist
import com.tellemex.app.core.model.NavidromePlaylistDetail
import com.tellemex.app.core.model.NavidromeRadio
import com.tellemex.app.core.model.NavidromeSearchResults
import com.tellemex.app.core.model.NavidromeServer
import com.tellemex.app.core.model.NavidromeServerScanStatus
import com.tellemex.app.core.model.NavidromeSession
import com.tellemex.app.core.model.NavidromeTrack
import com.tellemex.app.core.model.ServerEndpointSwitchingConfig
import com.tellemex.app.core.network.NetworkConnectionState
import com.tellemex.app.core.network.NetworkConnectionType
import com.tellemex.app.core.network.NetworkMonitor
import com.tellemex.app.core.network.resolveActiveServerConnectionStatus
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.api.NavidromeAlbumDto
import com.tellemex.app.data.api.NavidromeApi
import com.tellemex.app.data.api.NavidromeApiException
import com.tellemex.app.data.api.NavidromeArtistDto
import com.tellemex.app.data.api.NavidromeAuth
import com.tellemex.app.data.api.NavidromePlaylistDto
import java.io.InterruptedIOException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Gives each track two keys: one per lyrics source, and one fallback key that every source shares.
 * For example, prefix "p|u|", track "t1" and source "s2" give "p|u|lyrics:t1:source:s2" and
 * "p|u|lyrics:t1:fallback".
 */
internal fun buildNavidromeLyricsCacheKeys(
    cachePrefix: String,
    trackId: String,
    activeLyricsSourceId: String?
): NavidromeLyricsCacheKeys {
    // Null, empty and blank source ids all become "none", so having no source maps to one key
    // instead of several.
    val normalizedSourceId = activeLyricsSourceId
        ?.trim()
        .orEmpty()
        .ifBlank { "none" }
    // Both keys start with the string from buildNavidromeLyricsCachePrefixForTrack.
    // clearLyricsCache relies on this to drop all of a track's in-memory entries by prefix.
    return NavidromeLyricsCacheKeys(
        cacheKey = "${cachePrefix}lyrics:$trackId:source:$normalizedSourceId",
        allowMissingCacheKey = "${cachePrefix}lyrics:$trackId:fallback"
    )
}

/**
 * The trailing colon keeps the prefix for track "t1" from also matching the keys of track "t10".
 */
internal fun buildNavidromeLyricsCachePrefixForTrack(
    cachePrefix: String,
    trackId: String
): String = "${cachePrefix}lyrics:$trackId:"

/**
 * A pure decision with no side effects. The id and timestamp of a new server come from the caller,
 * so the plan depends only on the arguments.
 */
internal fun planNavidromeLoginServer(
    existingServers: List<NavidromeServer>,
    normalizedServerName: String,
    normalizedBaseUrl: String,
    normalizedUsername: String,
    serverIdsWithSavedPassword: Set<String>,
    nowMs: Long,
    newServerId: String
): NavidromeLoginServerPlan {
    val existingServer = existingServers.firstOrNull { it.baseUrl.equals(normalizedBaseUrl, ignoreCase = true) }
    return if (existingServer != null) {
        // A saved password means the server is still signed in, so adding it again is refused.
        // After signOut has cleared the password, the same entry is reused instead.
        if (serverIdsWithSavedPassword.contains(existingServer.id)) {
            NavidromeLoginServerPlan.RejectDuplicate
        } else {
            // The copy keeps the existing id, createdAt and any other fields, and replaces only
            // the name, the URL and the username with the new values.
            NavidromeLoginServerPlan.ReuseExisting(
                existingServer.copy(
                    name = normalizedServerName,
                    baseUrl = normalizedBaseUrl,
                    username = normalizedUsername
                )
            )
        }
    } else {
        // No saved server has this URL, so a new entry is built from the caller-supplied id and
        // time.
        NavidromeLoginServerPlan.Create(
            NavidromeServer(
                id = newServerId,
                name = normalizedServerName,
                baseUrl = normalizedBaseUrl,
                username = normalizedUsername,
                createdAt = nowMs
            )
        )
    }
}

/**
 * Picks the playlist a create request made, from a list read after the request, given the ids that
 * existed before it. It returns null when no playlist has the name.
 */
internal fun resolveCreatedPlaylistCandidate(
    playlists: List<NavidromePlaylist>,
    playlistName: String,
    previousPlaylistIds: Set<String>?
): NavidromePlaylist? {
    // Prefer playlists that did not exist before the creation request.
    if (!previousPlaylistIds.isNullOrEmpty()) {
        // Playlists with a blank id are never counted as new.
        val newlyCreated = playlists.filter { playlist ->
            playlist.id.isNotBlank() && playlist.id !in previousPlaylistIds
        }
        // When several new playlists have the name, the last one in the list wins.
        newlyCreated.lastOrNull { playlist ->
            playlist.name.equals(playlistName, ignoreCase = true)
        }?.let { return it }
        // A single new playlist is taken even when its name differs from the one requested.
        if (newlyCreated.size == 1) {
            return newlyCreated.single()
        }
    }
    // Also reached when previousPlaylistIds is null or empty. For example, with playlists [A
    // "Mix", B "Mix"] and no known ids, B is returned.
    return playlists.lastOrNull { playlist ->
        playlist.name.equals(playlistName, ignoreCase = true)
    }
}

/**
 * 5 × 60,000 = 300,000 ms. A memory copy of the home shelves at most this old is served without a
 * request.
 */
private const val HOME_MAX_AGE_MS = 5 * 60_000L
private const val PLAYLISTS_MAX_AGE_MS = 5 * 60_000L
/**
 * The interval at which clockTicks forces connectionStatus to re-resolve, even when nothing else
 * has changed.
 */
private const val CONNECTION_RECHECK_MS = 60_000L

/**
 * The Navidrome side's data: sign-in and the saved servers (passwords in [SecureTokenStorage]),
 * the active server's endpoint (LAN/WAN routing), and the library read through [NavidromeApi] with
 * small in-memory caches. Calls return [AppResult]; a failed request becomes [AppResult.Error].
 */
@Singleton
class NavidromeRepository @Inject constructor(
    internal val navidromeApi: NavidromeApi,
    internal val sessionPreferences: SessionPreferences,
    private val secureTokenStorage: SecureTokenStorage,
    private val networkMonitor: NetworkMonitor,
    internal val okHttpClient: OkHttpClient,
) {
    /** A cached value and when it was stored. */
    internal class CachedValue<T>(val value: T, val storedAtMs: Long)

    /**
     * Home shelves are keyed by cache prefix plus "home:" and the library id, or "all".
     * invalidatePlaylistCaches removes every library's entry by that prefix.
     */
    internal val homeCache = ConcurrentHashMap<String, CachedValue<NavidromeHome>>()
    internal val playlistsCache = ConcurrentHashMap<String, CachedValue<List<NavidromePlaylist>>>()
    /**
     * Keys come from buildNavidromeLyricsCacheKeys. Entries are also written to session
     * preferences, so clearing must handle both places.
     */
    internal val lyricsCache = ConcurrentHashMap<String, CachedValue<NavidromeLyrics>>()
    internal val searchCache = ConcurrentHashMap<String, CachedValue<NavidromeSearchResults>>()
    /**
     * The album, artist and playlist-detail caches have no age limit. An entry stays until a
     * forced refresh replaces it, signOut clears it, or (for playlists) invalidatePlaylistCaches
     * removes it.
     */
    private val albumCache = ConcurrentHashMap<String, CachedValue<NavidromeAlbumDetail>>()
    private val artistCache = ConcurrentHashMap<String, CachedValue<Pair<NavidromeArtist, List<NavidromeAlbum>>>>()
    private val playlistDetailCache = ConcurrentHashMap<String, CachedValue<NavidromePlaylistDetail>>()
    /**
     * Lets only one lyrics lookup run at a time, so two requests for the same track cannot both
     * miss the cache and both fetch.
     */
    private val lyricsMutex = Mutex()
    /**
     * The SupervisorJob keeps a failure in one child from cancelling the others, including the
     * stateIn sharing of the two status flows.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * A short-timeout copy of the shared client, built with newBuilder so it shares the connection
     * pool. A dead endpoint is reported as unavailable after about 5 seconds instead of waiting
     * for the normal timeouts.
     */
    private val probeClient by lazy {
        okHttpClient.newBuilder().connectTimeout(3, TimeUnit.SECONDS).callTimeout(5, TimeUnit.SECONDS).build()
    }

    // One salt per signed-in endpoint keeps cover and stream URLs stable; keyed by URL, user and password.
    @Volatile
    private var cachedAuth: Pair<String, NavidromeAuth>? = null

    private val networkStates: Flow<NetworkConnectionState> = networkMonitor.state

    /**
     * The first value is emitted at once, because combine waits for every input to emit before
     * producing anything; without it, connectionStatus would stay null for the first minute. The
     * flow is cold, so each collector runs its own loop.
     */
    private val clockTicks: Flow<Long> = flow {
        while (true) {
            emit(System.currentTimeMillis())
            delay(CONNECTION_RECHECK_MS)
        }
    }

    /**
     * The endpoint the active server is reached through, re-resolved when the server, its LAN/WAN
     * settings or the network change, and once a minute; null while no server is active.
     */
    val connectionStatus: StateFlow<ActiveServerConnectionStatus?> =
        combine(sessionPreferences.state, networkStates, clockTicks, ::startObservingActiveConnectionRouting)
            .distinctUntilChangedBy { (state, networkType, clockMs) ->
                listOf(resolveActiveServer(state), switchingConfig(state), networkType, clockMs)
            }
            .scan(null as ActiveServerConnectionStatus?) { previous, (state, networkType, _) ->
                resolveConnectionStatus(state, networkType, previous)
            }
            .stateIn(scope, SharingStarted.WhileSubscribed(5_000), null)

    /** Reachability and latency of [connectionStatus]'s endpoint, checked again when it changes. */
    val endpointHealth: StateFlow<ActiveEndpointHealth?> =
        combine(connectionStatus.filterNotNull(), sessionPreferences.state, networkStates, ::startObservingEndpointHealth)
            .distinctUntilChangedBy { (status, state, networkType) -> Triple(status, switchingConfig(state), networkType) }
            .transformLatest { (status, _, _) ->
                val url = status.effectiveBaseUrl
                // Checking goes out first so the screen can show a pending state. transformLatest
                // cancels a probe that is still running when the status changes, so a stale result
                // never replaces a newer one.
                emit(ActiveEndpointHealth(url, EndpointReachabilityStatus.Checking, null))
                // Null when the URL does not parse or when the request fails or times out.
                val latencyMs = probeLatencyMs(url)
                // Any HTTP answer counts as reachable, even an error status, because the probe
                // only needs a response.
                val reachability = if (latencyMs != null) EndpointReachabilityStatus.Reachable else EndpointReachabilityStatus.Unavailable
                emit(ActiveEndpointHealth(url, reachability, latencyMs))
            }
            .stateIn(scope, SharingStarted.WhileSubscribed(5_000), null)

    /** The saved server chosen as active, or null. */
    fun resolveActiveServer(state: SessionPreferenceState): NavidromeServer? =
        state.navidromeServers.firstOrNull { it.id == state.activeNavidromeServerId }

    fun observeServers(): Flow<List<NavidromeServer>> = ServersFlow(sessionPreferences.state)

    fun observeActiveLibraryId(): Flow<String?> = ActiveLibraryIdFlow(sessionPreferences.state, this)

    /** Succeeds when a Subsonic server answers at [baseUrl], even if it refuses the empty credentials. */
    suspend fun testConnection(baseUrl: String): AppResult<Unit> {
        // normalizeBaseUrl returns null for blank input and for addresses that cannot be parsed.
        val url = normalizeBaseUrl(baseUrl) ?: return AppResult.Error("Enter the server address.")
        val error = navidromeApi.ping(NavidromeAuth(url, "", "", "")).exceptionOrNull()
        // Only transport-level failures become an error here; their text comes from toUserMessage.
        return if (error == null || error is NavidromeApiException) AppResult.Success(Unit) else AppResult.Error(error.toUserMessage())
    }

    /**
     * Checks the credentials with the server, then saves the server (see [planNavidromeLoginServer])
     * and its password and makes it the active one.
     */
    suspend fun login(serverName: String, baseUrl: String, username: String, password: String): AppResult<NavidromeSession> {
        // The same normalization as testConnection, so a server is saved with the URL it was
        // tested with.
        val url = normalizeBaseUrl(baseUrl) ?: return AppResult.Error("Enter the server address.")
        val user = username.trim()
        // The username is trimmed but the password is taken exactly as typed; it is only checked
        // for being empty.
        if (user.isBlank() || password.isEmpty()) return AppResult.Error("Enter your username and password.")
        val auth = NavidromeAuth.fromPassword(url, user, password)
        // Checks the real credentials before anything is saved, so a failed login leaves the
        // server list, the password and the active server unchanged. Error code 40 becomes "Wrong
        // username or password.".
        navidromeApi.ping(auth).exceptionOrNull()?.let { return AppResult.Error(it.toUserMessage()) }

        // One snapshot of the saved list is used both for the plan and as the base of the list
        // written back.
        val servers = sessionPreferences.state.first().navidromeServers
        val plan = planNavidromeLoginServer(
            existingServers = servers,
            normalizedServerName = serverName.trim().ifBlank { url.toHttpUrlOrNull()?.host ?: url },
            normalizedBaseUrl = url,
            normalizedUsername = user,
            serverIdsWithSavedPassword = secureTokenStorage.serverIdsWithSavedPassword(),
            nowMs = System.currentTimeMillis(),
            newServerId = UUID.randomUUID().toString(),
        )
        // RejectDuplicate returns before anything is written. The other two branches first store
        // the updated list, either with the entry replaced by id or with the new one appended.
        val server = when (plan) {
            NavidromeLoginServerPlan.RejectDuplicate -> return AppResult.Error("This server is already added.")
            is NavidromeLoginServerPlan.ReuseExisting -> plan.server.also { reused ->
                sessionPreferences.setNavidromeServers(servers.map { if (it.id == reused.id) reused else it })
            }
            is NavidromeLoginServerPlan.Create -> plan.server.also { sessionPreferences.setNavidromeServers(servers + it) }
        }
        // Written after the server list, so the id the password is stored under already exists in
        // the saved servers.
        secureTokenStorage.savePassword(server.id, password)
        // Seeds the auth cache with the credentials that were just verified. When requireAuth
        // later resolves the same URL, user and password, it reuses this auth instead of building
        // another.
        cachedAuth = authKey(url, user, password) to auth
        // Looks the server up again in the state that was just written, and makes it active
        // together with its session fields.
        setActiveServer(server.id)
        return AppResult.Success(NavidromeSession(server.id, server.name, server.baseUrl, server.username))
    }

    /** Makes a saved server the active one; the session fields follow it. */
    suspend fun setActiveServer(serverId: String) {
        // An id that is not in the saved list is ignored without an error.
        val server = sessionPreferences.state.first().navidromeServers.firstOrNull { it.id == serverId } ?: return
        sessionPreferences.setActiveNavidromeServerId(server.id)
        sessionPreferences.setNavidromeSession(server.name, server.baseUrl, server.username)
    }

    /** Forgets the active server's password and leaves no server active; the server stays saved. */
    suspend fun signOut() {
        val server = resolveActiveServer(sessionPreferences.state.first())
        // With the password gone, a later login to the same URL takes the ReuseExisting path and
        // keeps the server's id.
        server?.let { secureTokenStorage.clearPassword(it.id) }
        // The server stays in the saved list; only the active selection is cleared.
        sessionPreferences.setActiveNavidromeServerId(null)
        // Dropped so the next sign-in cannot reuse the old credentials' auth.
        cachedAuth = null
        // Only the seven in-memory caches are cleared here; the copies kept in session preferences
        // are not touched.
        listOf(homeCache, playlistsCache, lyricsCache, searchCache, albumCache, artistCache, playlistDetailCache).forEach { it.clear() }
    }

    /** Chooses the active server's library (music folder); null shows every library. */
    suspend fun setActiveLibrary(libraryId: String?) {
        // Has no effect while no server is active. The choice is stored per server id.
        val server = resolveActiveServer(sessionPreferences.state.first()) ?: return
        sessionPreferences.setNavidromeActiveLibraryId(server.id, libraryId)
    }

    /**
     * True when the endpoint gives any HTTP answer within the probe client's timeouts.
     */
    suspend fun isEndpointReachable(url: String): Boolean = probeLatencyMs(url) != null

    // Library

    /**
     * The home shelves of the active library: fresh from memory for five minutes, else from the
     * server, falling back to the last stored copy when a shelf fails.
     */
    suspend fun fetchHome(forceRefresh: Boolean = false): AppResult<NavidromeHome> = withAuth { auth ->
        val key = cacheKey(auth, "home:${activeLibraryId() ?: "all"}")
        // A forced refresh skips only this fresh-copy shortcut; a stale copy is still prepared
        // below for the fallback.
        if (!forceRefresh) getFreshCache(homeCache, key, HOME_MAX_AGE_MS)?.let { return@withAuth AppResult.Success(it) }
        // For the fallback, the memory entry is used at any age. Without one, the persisted
        // payload stored under the same key is parsed.
        val stale = getAnyCache(homeCache, key)
            ?: sessionPreferences.getCachedNavidromeHome(key)?.let { (payload, _) -> parseHomePayload(payload) }
        fetchNavidromeHome(auth, stale, key, key)
    }

    suspend fun fetchAlbumDetail(albumId: String, forceRefresh: Boolean = false): AppResult<NavidromeAlbumDetail> =
        withAuth { auth ->
            val key = cacheKey(auth, "album:$albumId")
            (if (forceRefresh) null else getAnyCache(albumCache, key))?.let { return@withAuth AppResult.Success(it) }
            // getOrThrow lets a failed request escape to withAuth, which reports it. Nothing is
            // cached on failure.
            val detail = navidromeApi.getAlbum(auth, albumId).getOrThrow().toDetailModel(auth)
            putCache(albumCache, key, detail)
            AppResult.Success(detail)
        }

    /** The artist and their albums. */
    suspend fun fetchArtistDetail(
        artistId: String,
        forceRefresh: Boolean = false,
    ): AppResult<Pair<NavidromeArtist, List<NavidromeAlbum>>> = withAuth { auth ->
        val key = cacheKey(auth, "artist:$artistId")
        (if (forceRefresh) null else getAnyCache(artistCache, key))?.let { return@withAuth AppResult.Success(it) }
        // One request supplies both the artist and its album list.
        val dto = navidromeApi.getArtist(auth, artistId).getOrThrow()
        // Album models are built with the same auth, so their cover URLs are signed for the
        // current endpoint.
        val detail = dto.toModel(auth) to dto.albums.map { it.toModel(auth) }
        putCache(artistCache, key, detail)
        AppResult.Success(detail)
    }

    /** Every song of the active library, read in pages of an empty search. */
    suspend fun fetchSongs(): AppResult<List<NavidromeTrack>> = withAuth { auth ->
        val libraryId = activeLibraryId()
        // Pages are requested at offset songs.size until a page comes back with fewer than 500
        // songs. For example, 1,200 songs take pages of 500, 500 and 200 at offsets 0, 500 and
        // 1000. Exactly 1,000 songs cost one more request, which returns an empty page.
        val songs = mutableListOf<NavidromeTrack>()
        do {
            val page = navidromeApi.search(
                auth, query = "", artistCount = 0, albumCount = 0, songCount = 500, songOffset = songs.size, musicFolderId = libraryId,
            ).getOrThrow().tracks
            // A failing page throws from getOrThrow, so no partial list is ever returned.
            songs += page.map { it.toModel(auth) }
        } while (page.size == 500)
        AppResult.Success(songs)
    }

    suspend fun fetchRadios(): AppResult<List<NavidromeRadio>> = withAuth { auth ->
        AppResult.Success(navidromeApi.getInternetRadioStations(auth).getOrThrow().map { it.toModel() }.sortedWith(NavidromeRadioNameComparator))
    }

    /**
     * A music-radio queue: [seed] first, then shuffled songs from the seed artist's albums and from
     * random albums of the active library.
     */
    suspend fun fetchMusicRadioTracks(seed: NavidromeTrack? = null, size: Int = 50): AppResult<List<NavidromeTrack>> =
        withAuth { auth ->
            val artistAlbums = seed?.artistId?.let { navidromeApi.getArtist(auth, it).getOrNull()?.albums }.orEmpty()
            // A failure of this request fails the whole call. The artist lookup above and the
            // per-album loads below are skipped on failure instead.
            val randomAlbums = navidromeApi.getAlbumList(auth, "random", 10, musicFolderId = activeLibraryId()).getOrThrow()
            // distinctBy makes an album found in both lists load once. Each album costs one
            // getAlbum request, made one after another.
            val tracks = (artistAlbums + randomAlbums).distinctBy { it.id }
                .flatMap { album -> navidromeApi.getAlbum(auth, album.id).getOrNull()?.songs.orEmpty() }
                .map { it.toModel(auth) }
                .filterNot { it.id == seed?.id }
                .shuffled()
            // The seed is put in front and the list is then cut to size. With size 50 and a seed,
            // the queue holds the seed and 49 shuffled songs.
            AppResult.Success((listOfNotNull(seed) + tracks).take(size))
        }

    suspend fun fetchLibraries(): AppResult<List<NavidromeLibrary>> = withAuth { auth ->
        AppResult.Success(navidromeApi.getMusicFolders(auth).getOrThrow().map { it.toModel() }.sortedWith(NavidromeLibraryNameComparator))
    }

    /** Asks the server to rescan its library; the answer is the scan's first status. */
    suspend fun startScan(fullScan: Boolean = false): AppResult<NavidromeServerScanStatus> = withAuth { auth ->
        homeCache.clear()
        // The home cache is cleared before the request, so it is empty even when the scan request
        // fails.
        AppResult.Success(navidromeApi.startScan(auth, fullScan).getOrThrow().toModel())
    }

    suspend fun fetchScanStatus(): AppResult<NavidromeServerScanStatus> = withAuth { auth ->
        AppResult.Success(navidromeApi.getScanStatus(auth).getOrThrow().toModel())
    }

    // Playlists

    suspend fun fetchPlaylists(forceRefresh: Boolean = false): AppResult<List<NavidromePlaylist>> = withAuth { auth ->
        val key = cacheKey(auth, "playlists")
        (if (forceRefresh) null else getFreshCache(playlistsCache, key, PLAYLISTS_MAX_AGE_MS))
            ?.let { return@withAuth AppResult.Success(it) }
        // Artwork is filled in after the list is read; forceRefresh is passed on so the
        // per-playlist details can be reloaded too.
        val playlists = hydratePlaylistArtwork(navidromeApi.getPlaylists(auth).getOrThrow().map { it.toModel() }, auth, forceRefresh)
        // Kept for PLAYLISTS_MAX_AGE_MS. invalidatePlaylistCaches removes it after any playlist
        // change.
        putCache(playlistsCache, key, playlists)
        AppResult.Success(playlists)
    }

    suspend fun fetchPlaylistDetail(id: String, forceRefresh: Boolean = false): AppResult<NavidromePlaylistDetail> =
        withAuth { auth -> AppResult.Success(loadPlaylistDetail(auth, id, forceRefresh)) }

    /**
     * These playlist writes hand the resolved auth to helpers that take it as a parameter;
     * withAuth turns whatever they throw into AppResult.Error.
     */
    suspend fun createPlaylist(name: String): AppResult<NavidromePlaylist> = withAuth { createPlaylistWith(it, name) }

    suspend fun addTracksToPlaylist(playlistId: String, trackIds: List<String>): AppResult<NavidromePlaylistAddOutcome> =
        withAuth { addTracksToPlaylistWith(it, playlistId, trackIds) }

    suspend fun renamePlaylist(id: String, name: String): AppResult<Unit> = withAuth { renamePlaylist(it, id, name) }

    suspend fun removeTrackFromPlaylist(id: String, index: Int): AppResult<Unit> =
        withAuth { removeTrackFromPlaylist(it, id, index) }

    suspend fun deletePlaylist(id: String): AppResult<Unit> = withAuth { deletePlaylistWith(it, id) }

    suspend fun reorderPlaylistTracks(id: String, trackIds: List<String>): AppResult<Unit> =
        withAuth { reorderPlaylistTracks(it, id, trackIds) }

    suspend fun search(query: String, forceRefresh: Boolean = false): AppResult<NavidromeSearchResults> =
        withAuth { search(it, query, forceRefresh) }

    // Lyrics

    /** Lyrics from the caches, the server, then the active lyrics source (see fetchLyricsLocked). */
    suspend fun fetchLyrics(track: NavidromeTrack): AppResult<NavidromeLyrics> =
        withAuth { auth -> lyricsMutex.withLock { fetchLyricsLocked(auth, track) } }

    /** Drops the cached lyrics of [track] under every source, or the whole lyrics cache for null. */
    suspend fun clearLyricsCache(track: NavidromeTrack?) {
        // With no track, every lyrics entry is dropped, both in memory and in session preferences.
        if (track == null) {
            lyricsCache.clear()
            sessionPreferences.clearCachedNavidromeLyrics(null)
            return
        }
        // Returns without doing anything when no server is active or its password is missing,
        // because the key prefix cannot be built then.
        val prefix = cachePrefix(runCatching { requireAuth() }.getOrNull() ?: return)
        // The track prefix matches the keys under every source and the fallback key at once.
        lyricsCache.keys.removeAll { it.startsWith(buildNavidromeLyricsCachePrefixForTrack(prefix, track.id)) }
        // The persisted entries cannot be found by prefix here, so every possible key is listed.
        // "+ null" adds the no-source key "none".
        val sourceIds = sessionPreferences.state.first().navidromeLyricsSources.map { it.id } + null
        // With two sources there are three ids and six keys, but only four are distinct: three
        // source keys plus the shared fallback key. distinct avoids clearing the fallback key
        // three times.
        sourceIds.map { buildNavidromeLyricsCacheKeys(prefix, track.id, it) }
            .flatMap { listOf(it.cacheKey, it.allowMissingCacheKey) }
            .distinct()
            .forEach { sessionPreferences.clearCachedNavidromeLyrics(it) }
    }

    // Pieces' helpers

    internal fun cachePrefix(auth: NavidromeAuth): String = "${auth.baseUrl}|${auth.username}|"

    internal fun cacheKey(auth: NavidromeAuth, suffix: String): String = cachePrefix(auth) + suffix

    /**
     * Ignores age; used where a cached value may be of any age.
     */
    internal fun <T> getAnyCache(cache: ConcurrentHashMap<String, CachedValue<T>>, key: String): T? = cache[key]?.value

    /**
     * The limit is inclusive: with a 300,000 ms limit, an entry stored exactly 300,000 ms ago is
     * still returned.
     */
    internal fun <T> getFreshCache(cache: ConcurrentHashMap<String, CachedValue<T>>, key: String, maxAgeMs: Long): T? =
        cache[key]?.takeIf { System.currentTimeMillis() - it.storedAtMs <= maxAgeMs }?.value

    internal fun <T> putCache(cache: ConcurrentHashMap<String, CachedValue<T>>, key: String, value: T) {
        cache[key] = CachedValue(value, System.currentTimeMillis())
    }

    /** After a playlist change: the playlist list, the home shelves and, when given, that playlist. */
    internal fun invalidatePlaylistCaches(auth: NavidromeAuth, playlistId: String? = null) {
        // Removes only the playlist list for this account and endpoint.
        playlistsCache.remove(cacheKey(auth, "playlists"))
        // Removes the home shelves of every library of this account, because the shelves can
        // include playlists.
        homeCache.keys.removeAll { it.startsWith(cacheKey(auth, "home:")) }
        // The detail is dropped only when the caller names the changed playlist.
        playlistId?.let { playlistDetailCache.remove(cacheKey(auth, "playlist:$it")) }
    }

    internal suspend fun resolveCreatedPlaylist(auth: NavidromeAuth, name: String, existingIds: Set<String>?): NavidromePlaylist? {
        // Null when the list cannot be read, so the caller can tell a failed lookup from a
        // playlist that was not found.
        val playlists = navidromeApi.getPlaylists(auth).getOrNull()?.map { it.toModel() } ?: return null
        return resolveCreatedPlaylistCandidate(playlists, name, existingIds)
    }

    /** Up to four distinct covers of the playlist's songs. */
    internal suspend fun resolvePlaylistArtworkUrls(auth: NavidromeAuth, playlistId: String, forceRefresh: Boolean): List<String> =
        loadPlaylistDetail(auth, playlistId, forceRefresh).playlist.artworkUrls

    /**
     * A playlist needs its covers loaded when it has none and its song count is not zero.
     */
    internal fun NavidromePlaylist.needsArtworkHydration(): Boolean = artworkUrls.isEmpty() && songCount != 0

    /**
     * The newest 18 albums of the active library; a failure throws.
     */
    internal suspend fun loadRecentAlbums(auth: NavidromeAuth): List<NavidromeAlbumDto> =
        navidromeApi.getAlbumList(auth, type = "newest", size = 18, musicFolderId = activeLibraryId()).getOrThrow()

    /**
     * The first 200 albums by name, limited to the active library.
     */
    internal suspend fun loadDiscoverAlbums(auth: NavidromeAuth): List<NavidromeAlbumDto> =
        navidromeApi.getAlbumList(auth, type = "alphabeticalByName", size = 200, musicFolderId = activeLibraryId()).getOrThrow()

    internal suspend fun loadArtists(auth: NavidromeAuth): List<NavidromeArtistDto> =
        navidromeApi.getArtists(auth, activeLibraryId()).getOrThrow()

    /**
     * Unlike the loaders above, this one is not limited to the active library.
     */
    internal suspend fun loadPlaylists(auth: NavidromeAuth): List<NavidromePlaylistDto> =
        navidromeApi.getPlaylists(auth).getOrThrow()

    internal suspend fun cacheResolvedLyrics(key: String, lyrics: NavidromeLyrics) {
        putCache(lyricsCache, key, lyrics)
        // Written to both layers, so the lyrics are still found after the memory cache is lost.
        sessionPreferences.setCachedNavidromeLyrics(key, serializeLyrics(lyrics))
    }

    internal fun resolveActiveLyricsSource(prefs: SessionPreferenceState): NavidromeLyricsSource? =
        prefs.navidromeLyricsSources.firstOrNull { it.id == prefs.activeNavidromeLyricsSourceId }

    /** An LRCLIB-style source: its exact match by artist, title, album and duration, else its search. */
    internal suspend fun fetchExternalLyrics(source: NavidromeLyricsSource, track: NavidromeTrack): NavidromeLyrics? =
        withContext(Dispatchers.IO) {
            // The trailing slash is removed so that addPathSegments yields ".../api/get". An
            // address that cannot be parsed returns null without any request.
            val api = source.baseUrl.trim().removeSuffix("/").toHttpUrlOrNull() ?: return@withContext null
            // Duration is added only when known, which narrows the exact match.
            val exact = api.newBuilder().addPathSegments("api/get")
                .addQueryParameter("artist_name", track.artistName)
                .addQueryParameter("track_name", track.title)
                .addQueryParameter("album_name", track.albumName)
                .apply { track.durationSeconds?.let { addQueryParameter("duration", it.toString()) } }
                .build()
            val search = api.newBuilder().addPathSegments("api/search")
                .addQueryParameter("artist_name", track.artistName)
                .addQueryParameter("track_name", track.title)
                .build()
            // The search is made only when the exact lookup gives nothing.
            executeExternalLyricsRequestBlock(exact.toString(), expectArray = false, source = source)
                ?: executeExternalLyricsRequestBlock(search.toString(), expectArray = true, source = source)
        }

    /** NetEase's public search, then the found song's LRC lyrics. */
    internal suspend fun fetchNetEaseLyrics(track: NavidromeTrack): NavidromeLyrics? = withContext(Dispatchers.IO) {
        // Any failure, including an HTTP or JSON error, ends as null instead of an error result.
        runCatching {
            val searchUrl = "https://music.163.com/api/search/get/web".toHttpUrl().newBuilder()
                .addQueryParameter("s", "${track.artistName} ${track.title}")
                .addQueryParameter("type", "1")
                .addQueryParameter("limit", "1")
                .build()
            // The search is limited to one result, and its id is taken. optLong gives 0 when the
            // id is missing, and takeIf rejects any id that is not positive.
            val songId = getJson(searchUrl.toString())?.optJSONObject("result")?.optJSONArray("songs")
                ?.optJSONObject(0)?.optLong("id")?.takeIf { it > 0 } ?: return@runCatching null
            val lrc = getJson("https://music.163.com/api/song/lyric?id=$songId&lv=1")?.optJSONObject("lrc")?.optString("lyric")
            // The sourceLabel is set so the screen can show where the lyrics came from.
            lrc?.let(::parseLrcLyrics)?.copy(sourceLabel = "NetEase")
        }.getOrNull()
    }

    // Internals

    private suspend fun loadPlaylistDetail(auth: NavidromeAuth, id: String, forceRefresh: Boolean): NavidromePlaylistDetail {
        // Shares the playlistDetailCache with fetchPlaylistDetail and with the artwork lookup, so
        // one load serves both.
        val key = cacheKey(auth, "playlist:$id")
        (if (forceRefresh) null else getAnyCache(playlistDetailCache, key))?.let { return it }
        val detail = navidromeApi.getPlaylist(auth, id).getOrThrow().toDetailModel(auth)
        // The first four distinct covers in track order. For example, covers a, a, b, none, c, d,
        // e give a, b, c, d.
        val artworkUrls = detail.tracks.mapNotNull { it.coverUrl }.distinct().take(4)
        // The copy with covers is what gets cached, so later lookups get the covers without
        // computing them again.
        return detail.copy(playlist = detail.playlist.copy(artworkUrls = artworkUrls)).also { putCache(playlistDetailCache, key, it) }
    }

    /**
     * The first value of the active-library flow, read on each call.
     */
    private suspend fun activeLibraryId(): String? = observeActiveLibraryId().first()

    /**
     * Returns the default config when no server is active or when the active server has none
     * stored.
     */
    private fun switchingConfig(state: SessionPreferenceState): ServerEndpointSwitchingConfig =
        state.activeNavidromeServerId?.let(state.serverEndpointSwitchingConfigs::get) ?: ServerEndpointSwitchingConfig()

    private suspend fun resolveConnectionStatus(
        state: SessionPreferenceState,
        networkType: NetworkConnectionType,
        previous: ActiveServerConnectionStatus?,
    ): ActiveServerConnectionStatus? {
        // Null while no server is active. connectionStatus keeps that null, and requireAuth then
        // uses the saved URL.
        val server = resolveActiveServer(state) ?: return null
        // Also receives the previous status, which the scan in connectionStatus feeds back in on
        // each step.
        return resolveActiveServerConnectionStatus(
            serverId = server.id,
            serverBaseUrl = server.baseUrl,
            config = switchingConfig(state),
            networkType = networkType,
            previousStatus = previous,
            isLanReachable = ResolveActiveServerStatusRef(this),
        )
    }

    /** The active server's auth at its current endpoint; throws when no server is signed in. */
    private suspend fun requireAuth(): NavidromeAuth {
        val state = sessionPreferences.state.first()
        // Two different failures: no active server, and an active server whose password is gone,
        // as after signOut. withAuth shows their messages to the user.
        val server = resolveActiveServer(state) ?: throw IllegalStateException("No Navidrome server is signed in.")
        val password = secureTokenStorage.getPassword(server.id)
            ?: throw IllegalStateException("Sign in to ${server.name} again.")
        // The live status is used while switching is on; otherwise resolving takes no probe.
        val status = connectionStatus.value?.takeIf { it.serverId == server.id && switchingConfig(state).enabled }
            ?: resolveConnectionStatus(state, networkStates.first().type, connectionStatus.value)
        // Falls back to the saved URL when no status is available.
        val baseUrl = status?.effectiveBaseUrl ?: server.baseUrl
        // The key includes the URL, so a change of endpoint builds a new auth. For example, moving
        // from the LAN URL to the WAN URL misses the cache, builds new auth and replaces the
        // cached one.
        val key = authKey(baseUrl, server.username, password)
        // Hit only when URL, user and password all match the last auth built.
        cachedAuth?.takeIf { it.first == key }?.let { return it.second }
        return NavidromeAuth.fromPassword(baseUrl, server.username, password).also { cachedAuth = key to it }
    }

    private suspend fun <T> withAuth(block: suspend (NavidromeAuth) -> AppResult<T>): AppResult<T> =
        try {
            // requireAuth is called inside the try, so its IllegalStateException messages also
            // reach the user as errors.
            block(requireAuth())
        } catch (error: CancellationException) {
            // Cancellation is rethrown, so a cancelled coroutine stops instead of being reported
            // as a failed request.
            throw error
        } catch (error: Exception) {
            AppResult.Error(error.toUserMessage())
        }

    private suspend fun probeLatencyMs(url: String): Long? = withContext(Dispatchers.IO) {
        // Probes "<url>/rest/ping" with the slash trimmed. A URL that cannot be parsed returns
        // null without any request.
        val pingUrl = "${url.trim().removeSuffix("/")}/rest/ping".toHttpUrlOrNull() ?: return@withContext null
        val startedAt = System.nanoTime()
        runCatching {
            // The response is closed without being read, so only the round trip is timed. For
            // example, 12,345,678 ns becomes 12 ms through integer division.
            probeClient.newCall(Request.Builder().url(pingUrl).get().build()).execute().close()
            (System.nanoTime() - startedAt) / 1_000_000
        }.getOrNull()
    }

    /**
     * Blocking call; the callers run it inside withContext(Dispatchers.IO). A response that is not
     * successful gives null, and a body that is not valid JSON throws, which the caller's
     * runCatching absorbs. use closes the response in both cases.
     */
    private fun getJson(url: String): JSONObject? =
        okHttpClient.newCall(Request.Builder().url(url).header("User-Agent", "TelleMex Navidrome Client").build())
            .execute().use { response -> response.body?.string()?.takeIf { response.isSuccessful }?.let(::JSONObject) }

    private fun authKey(baseUrl: String, username: String, password: String) =
        "${baseUrl.trim().removeSuffix("/")}|$username|$password"

    /** Trimmed, without a trailing slash; http:// is assumed when no scheme is given. */
    private fun normalizeBaseUrl(baseUrl: String): String? {
        val trimmed = baseUrl.trim().removeSuffix("/").ifBlank { return null }
        val withScheme = if ("://" in trimmed) trimmed else "http://$trimmed"
        // Returns null when the result still does not parse as an HTTP URL.
        return withScheme.takeIf { it.toHttpUrlOrNull() != null }
    }

    private fun Throwable.toUserMessage(): String = when {
        // Code 40 is the API error this code maps to bad credentials; other API errors fall
        // through and show their own message.
        this is NavidromeApiException && code == 40 -> "Wrong username or password."
        // InterruptedIOException also covers socket timeouts, so a slow server gets the same
        // message as an unreachable one.
        this is SocketException || this is UnknownHostException || this is InterruptedIOException ->
            "Unable to reach the Navidrome server."
        else -> message ?: "Navidrome request failed."
    }

    // Player

    /**
     * The tracks with their stream and cover URLs signed for the active server's current endpoint,
     * so a saved or long-lived queue plays after a restart or an address change. Radios stay as
     * they are.
     */
    suspend fun refreshPlayableTracks(tracks: List<NavidromeTrack>): AppResult<List<NavidromeTrack>> = withAuth { auth ->
        AppResult.Success(
            tracks.map { track ->
                if (track.id.startsWith("radio:")) return@map track
                // Each stream URL is rebuilt from the track id. The cover is rebuilt from the old
                // URL's "id" query parameter. When that parameter is missing or the URL does not
                // parse, the old cover URL is kept.
                track.copy(
                    streamUrl = NavidromeApi.streamUrl(auth, track.id),
                    coverUrl = track.coverUrl?.toHttpUrlOrNull()?.queryParameter("id")?.let { NavidromeApi.coverArtUrl(auth, it) }
                        ?: track.coverUrl,
                )
            },
        )
    }

    // Browse

    /** Every album of the active library, by name, read in pages. */
    suspend fun fetchAlbums(): AppResult<List<NavidromeAlbum>> = withAuth { auth ->
        val libraryId = activeLibraryId()
        // Pages are read at offset albums.size until a page is shorter than 500. A library of
        // 1,000 albums therefore costs three requests, the last of them empty.
        val albums = mutableListOf<NavidromeAlbum>()
        do {
            val page = navidromeApi.getAlbumList(auth, "alphabeticalByName", 500, albums.size, libraryId).getOrThrow()
            albums += page.map { it.toModel(auth) }
        } while (page.size == 500)
        AppResult.Success(albums)
    }

    /** Every artist of the active library, by name. */
    suspend fun fetchArtists(): AppResult<List<NavidromeArtist>> = withAuth { auth ->
        AppResult.Success(loadArtists(auth).map { it.toModel(auth) }.sortedWith(ArtistNameComparator()))
    }
}

/**
 * The two keys built for each lyrics lookup: one for the source in use and one shared fallback.
 */
internal data class NavidromeLyricsCacheKeys(
    val cacheKey: String,
    val allowMissingCacheKey: String,
)

/**
 * What signing in does with the server list: refuse a duplicate, update a server in place, or
 * add a new one.
 */
internal sealed interface NavidromeLoginServerPlan {
    data object RejectDuplicate : NavidromeLoginServerPlan
    data class ReuseExisting(val server: NavidromeServer) : NavidromeLoginServerPlan
    data class Create(val server: NavidromeServer) : NavidromeLoginServerPlan
}

/** What adding songs to a playlist did: songs added, and songs skipped as already there. */
data class NavidromePlaylistAddOutcome(
    val addedCount: Int,
    val skippedCount: Int,
)
