/*
 * Fills in artwork URLs for playlists concurrently, one child coroutine per playlist, and keeps
 * the input order.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.NavidromePlaylist
import com.tellemex.app.data.api.NavidromeAuth
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun NavidromeRepository.hydratePlaylistArtwork(
    playlists: List<NavidromePlaylist>,
    auth: NavidromeAuth,
    forceRefreshArtwork: Boolean,
): List<NavidromePlaylist> = coroutineScope {
    playlists.map { playlist ->
        async {
            // Playlists that need no hydration come back unchanged, with no lookup.
            if (!playlist.needsArtworkHydration()) return@async playlist
            val resolvedArtworkUrls = resolvePlaylistArtworkUrls(
                auth = auth,
                playlistId = playlist.id,
                forceRefresh = forceRefreshArtwork,
            )
            playlist.copy(artworkUrls = resolvedArtworkUrls)
        }
    }.awaitAll()
}
