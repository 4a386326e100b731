/*
 * Loads recent albums, discover albums, artists and playlists concurrently, then either builds,
 * caches and returns a fresh NavidromeHome or falls back to a stale copy. If a load fails and
 * there is no stale copy, the error is thrown rather than returned as an AppResult.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.NavidromeHome
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.api.NavidromeAuth
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun NavidromeRepository.fetchNavidromeHome(
    auth: NavidromeAuth,
    staleCache: NavidromeHome?,
    cacheKey: String,
    sessionKey: String
): AppResult<NavidromeHome> = coroutineScope {
    // runCatching turns each load's failure into a Result inside its own async, so the other three
    // loads still finish.
    val recentRequest = async { runCatching { loadRecentAlbums(auth) } }
    val discoverRequest = async { runCatching { loadDiscoverAlbums(auth) } }
    val artistRequest = async { runCatching { loadArtists(auth) } }
    val playlistRequest = async { runCatching { loadPlaylists(auth) } }

    val recentResult = recentRequest.await()
    val discoverResult = discoverRequest.await()
    val artistResult = artistRequest.await()
    val playlistResult = playlistRequest.await()
    if (
        recentResult.isFailure ||
        discoverResult.isFailure ||
        artistResult.isFailure ||
        playlistResult.isFailure
    ) {
        // Any failed section falls back to the stale cache when one exists.
        if (staleCache != null) {
            // An empty stale discover list is refilled with up to 12 random recent albums, so 5
            // recent albums yield all 5 in a new order.
            val refreshedDiscover = staleCache.discoverAlbums.ifEmpty {
                staleCache.recentAlbums.shuffled().take(12)
            }
            return@coroutineScope AppResult.Success(staleCache.copy(discoverAlbums = refreshedDiscover))
        } else {
            // The first failure is rethrown, checked in the order recent, discover, artist,
            // playlist.
            throw recentResult.exceptionOrNull()
                ?: discoverResult.exceptionOrNull()
                ?: artistResult.exceptionOrNull()
                ?: playlistResult.exceptionOrNull()
                ?: IllegalStateException("Unable to load Navidrome home.")
        }
    }

    val recentTracks = recentResult.getOrThrow()
    val discoverTracks = discoverResult.getOrThrow()
    val artists = artistResult.getOrThrow()
    val playlists = playlistResult.getOrThrow()
    val homePlaylists = hydratePlaylistArtwork(
        playlists.map { playlist -> playlist.toModel() },
        auth,
        forceRefreshArtwork = false
    )
    // Discover is shuffled and then capped at 12, so repeated fetches can show different subsets.
    val home = NavidromeHome(
        recentAlbums = recentTracks.map { it.toModel(auth) },
        discoverAlbums = discoverTracks.map { it.toModel(auth) }.shuffled().take(12),
        artists = artists.map { it.toModel(auth) },
        playlists = homePlaylists,
        autoPlaylists = emptyList()
    )
    // Reached only when all four loads succeeded; the home goes to both memory caches and is
    // persisted with the current time.
    putCache(homeCache, cacheKey, home)
    putCache(playlistsCache, cacheKey(auth, "playlists"), home.playlists)
    sessionPreferences.setCachedNavidromeHome(
        key = sessionKey,
        payload = serializeHome(home),
        fetchedAtMillis = System.currentTimeMillis()
    )
    AppResult.Success(home)
}
