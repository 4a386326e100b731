package com.tellemex.app.data.repo

import com.tellemex.app.core.model.NavidromePlaylist
import com.tellemex.app.core.model.NavidromeServer
import com.tellemex.app.core.datastore.SecureTokenStorage
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.network.NetworkMonitor
import com.tellemex.app.data.api.NavidromeApi
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient

internal fun buildNavidromeLyricsCacheKeys(
    cachePrefix: String,
    trackId: String,
    activeLyricsSourceId: String?
): NavidromeLyricsCacheKeys {
    // A null, empty or whitespace-only source id maps to "none", so all of them share one cache
    // key.
    val normalizedSourceId = activeLyricsSourceId
        ?.trim()
        .orEmpty()
        .ifBlank { "none" }
    return NavidromeLyricsCacheKeys(
        cacheKey = "${cachePrefix}lyrics:$trackId:source:$normalizedSourceId",
        allowMissingCacheKey = "${cachePrefix}lyrics:$trackId:fallback"
    )
}

/**
 * This matches the start of both keys above, so one prefix match covers every key for the track.
 */
internal fun buildNavidromeLyricsCachePrefixForTrack(
    cachePrefix: String,
    trackId: String
): String = "${cachePrefix}lyrics:$trackId:"

internal fun planNavidromeLoginServer(
    existingServers: List<NavidromeServer>,
    normalizedServerName: String,
    normalizedBaseUrl: String,
    normalizedUsername: String,
    serverIdsWithSavedPassword: Set<String>,
    nowMs: Long,
    newServerId: String
): NavidromeLoginServerPlan {
    // Base URLs match without regard to case, and only the first match is used.
    val existingServer = existingServers.firstOrNull { it.baseUrl.equals(normalizedBaseUrl, ignoreCase = true) }
    return if (existingServer != null) {
        // A server that already has a saved password is refused, while one without a password is
        // updated in place and keeps its id.
        if (serverIdsWithSavedPassword.contains(existingServer.id)) {
            NavidromeLoginServerPlan.RejectDuplicate
        } else {
            NavidromeLoginServerPlan.ReuseExisting(
                existingServer.copy(
                    name = normalizedServerName,
                    baseUrl = normalizedBaseUrl,
                    username = normalizedUsername
                )
            )
        }
    } else {
        // If no base URL matches, a new server is made with the given id and the nowMs time.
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

internal fun resolveCreatedPlaylistCandidate(
    playlists: List<NavidromePlaylist>,
    playlistName: String,
    previousPlaylistIds: Set<String>?
): NavidromePlaylist? {
    // Prefer playlists that did not exist before the creation request.
    if (!previousPlaylistIds.isNullOrEmpty()) {
        // Blank ids are left out, so a playlist with no id never counts as new.
        val newlyCreated = playlists.filter { playlist ->
            playlist.id.isNotBlank() && playlist.id !in previousPlaylistIds
        }
        newlyCreated.lastOrNull { playlist ->
            playlist.name.equals(playlistName, ignoreCase = true)
        }?.let { return it }
        // If no name matches and there is exactly one new playlist, it is taken as the created
        // one.
        if (newlyCreated.size == 1) {
            return newlyCreated.single()
        }
    }
    // If there is no earlier id set, or nothing new matches, the last playlist with the same name
    // in the list wins.
    return playlists.lastOrNull { playlist ->
        playlist.name.equals(playlistName, ignoreCase = true)
    }
}

@Singleton
class NavidromeRepository @Inject constructor(
    private val navidromeApi: NavidromeApi,
    private val sessionPreferences: SessionPreferences,
    private val secureTokenStorage: SecureTokenStorage,
    private val networkMonitor: NetworkMonitor,
    private val okHttpClient: OkHttpClient,
)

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
