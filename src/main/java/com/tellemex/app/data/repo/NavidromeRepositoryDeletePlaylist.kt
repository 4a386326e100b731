/*
 * Deletes a playlist by its trimmed id, returning an Error for a blank id and throwing if the
 * server call fails.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.api.NavidromeAuth

import kotlin.Unit

internal suspend fun NavidromeRepository.deletePlaylistWith(
    auth: NavidromeAuth,
    playlistId: String,
): AppResult<Unit> {
    val cleanId = playlistId.trim()
    if (cleanId.isBlank()) {
        return AppResult.Error("Invalid playlist id.")
    }

    val deleteResult = navidromeApi.deletePlaylist(auth, cleanId)
    if (deleteResult.isFailure) {
        throw deleteResult.exceptionOrNull() ?: IllegalStateException("Unable to delete playlist.")
    }
    // Caches are invalidated only after the server reports success.
    invalidatePlaylistCaches(auth, cleanId)
    return AppResult.Success(Unit)
}
