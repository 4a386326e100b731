/*
 * Searches the server for artists, albums and tracks, serving a cached result younger than 300,000
 * ms unless a refresh is forced, and falling back to any cached result if the remote call fails.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.NavidromeSearchResults
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.api.NavidromeAuth

suspend fun NavidromeRepository.search(
    auth: NavidromeAuth,
    query: String,
    forceRefresh: Boolean,
): AppResult<NavidromeSearchResults> {
    val normalizedQuery = query.trim()
    // A blank query returns empty results without touching the cache or the network.
    if (normalizedQuery.isBlank()) {
        return AppResult.Success(
            NavidromeSearchResults(
                artists = emptyList(),
                albums = emptyList(),
                tracks = emptyList(),
            ),
        )
    }

    // Lowercasing lets queries differing only in case share one entry.
    val cacheKey = cacheKey(auth, "search:${normalizedQuery.lowercase()}")
    val stale = if (forceRefresh) null else getFreshCache(searchCache, cacheKey, 300_000L)
    if (stale != null) return AppResult.Success(stale)

    // Read before the remote call; under forceRefresh it stays null, so a failure is rethrown.
    val remoteFallback = if (forceRefresh) null else getAnyCache(searchCache, cacheKey)
    val remote = navidromeApi.search(auth = auth, query = normalizedQuery)
    val results = remote.fold(
        onSuccess = { raw ->
            NavidromeSearchResults(
                artists = raw.artists.map { it.toModel(auth) },
                albums = raw.albums.map { it.toModel(auth) },
                tracks = raw.tracks.map { it.toModel(auth) },
            )
        },
        onFailure = { error ->
            if (remoteFallback == null) throw error
            return AppResult.Success(remoteFallback)
        },
    )

    putCache(searchCache, cacheKey, results)
    return AppResult.Success(results)
}
