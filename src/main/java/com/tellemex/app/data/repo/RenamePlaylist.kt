/*
 * Renames a server playlist: it trims and validates the id and name, sends the update through the
 * API, then clears that playlist's cached data.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.api.NavidromeAuth

suspend fun NavidromeRepository.renamePlaylist(
    auth: NavidromeAuth,
    playlistId: String,
    name: String,
): AppResult<Unit> {
    val normalizedPlaylistId = playlistId.trim()
    val normalizedName = name.trim()
    if (normalizedPlaylistId.isBlank()) return AppResult.Error("Invalid playlist id.")
    // A name of only spaces trims to empty and is rejected here.
    if (normalizedName.isBlank()) return AppResult.Error("Playlist name is required.")
    val updateResult = navidromeApi.updatePlaylist(
        auth,
        normalizedPlaylistId,
        normalizedName,
    )
    // Failures surface as thrown exceptions rather than AppResult.Error.
    if (updateResult.isFailure) {
        throw updateResult.exceptionOrNull() ?: IllegalStateException("Unable to rename playlist.")
    }
    invalidatePlaylistCaches(auth, normalizedPlaylistId)
    return AppResult.Success(Unit)
}
