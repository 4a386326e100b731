/*
 * Removes the track at one position from a server playlist, checking the position against freshly
 * fetched playlist detail before asking the server to drop it.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.api.NavidromeAuth

suspend fun NavidromeRepository.removeTrackFromPlaylist(
    auth: NavidromeAuth,
    playlistId: String,
    index: Int,
): AppResult<Unit> {
    val normalizedPlaylistId = playlistId.trim()
    if (normalizedPlaylistId.isBlank()) return AppResult.Error("Invalid playlist id.")
    if (index < 0) return AppResult.Error("Invalid playlist item.")
    val detail = when (val result = fetchPlaylistDetail(normalizedPlaylistId, true)) {
        is AppResult.Success -> result.value
        is AppResult.Error -> return result
    }
    // For example, index 3 on a three-track playlist is rejected before any update call.
    if (index < 0 || index >= detail.tracks.size) return AppResult.Error("Invalid playlist item.")
    val updateResult = navidromeApi.updatePlaylist(
        auth,
        normalizedPlaylistId,
        detail.playlist.name,
        listOf(index),
    )
    // An API failure is thrown, not returned as AppResult.Error.
    if (updateResult.isFailure) {
        throw updateResult.exceptionOrNull() ?: IllegalStateException("Unable to remove song from playlist.")
    }
    // Caches are cleared only after a successful update.
    invalidatePlaylistCaches(auth, normalizedPlaylistId)
    return AppResult.Success(Unit)
}
