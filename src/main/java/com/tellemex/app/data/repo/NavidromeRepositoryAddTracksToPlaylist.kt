/*
 * Adds songs to a playlist after cleaning the requested ids and dropping those already in it, then
 * reports how many were added and skipped. Bad input and a failed detail fetch come back as
 * AppResult.Error, but a failed server update is thrown, and caches are cleared only after a
 * successful update.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.NavidromePlaylistDetail
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.api.NavidromeAuth

internal suspend fun NavidromeRepository.addTracksToPlaylistWith(
    auth: NavidromeAuth,
    playlistId: String,
    trackIds: List<String>,
): AppResult<NavidromePlaylistAddOutcome> {
    val cleanPlaylistId = playlistId.trim()
    // Blank and repeated input ids are removed here, before the playlist check, so they are never
    // counted as skipped.
    val cleanTrackIds = trackIds
        .map { it.trim() }
        .filter { it.isNotBlank() }
        .distinct()
    if (cleanPlaylistId.isBlank()) {
        return AppResult.Error("Invalid playlist id.")
    }
    if (cleanTrackIds.isEmpty()) {
        return AppResult.Error("No songs selected.")
    }

    // The detail is fetched with forceRefresh so the duplicate check below runs against a
    // refreshed track list.
    val detail: NavidromePlaylistDetail = when (val detailResult = fetchPlaylistDetail(cleanPlaylistId, forceRefresh = true)) {
        is AppResult.Success -> detailResult.value
        is AppResult.Error -> return detailResult
    }
    // Tracks already in the playlist are skipped, not added again.
    val existingIds = detail.tracks.mapTo(HashSet()) { it.id }
    val tracksToAdd = cleanTrackIds.filterNot { it in existingIds }
    // Example: input [" a ", "b", "a", ""] cleans to [a, b]; if b is already present, tracksToAdd
    // is [a] and skippedCount is 1.
    val skippedCount = cleanTrackIds.size - tracksToAdd.size
    // When every id is already present, no server call or cache invalidation happens, yet the
    // result is still Success.
    if (tracksToAdd.isEmpty()) {
        return AppResult.Success(
            NavidromePlaylistAddOutcome(
                addedCount = 0,
                skippedCount = skippedCount,
            )
        )
    }

    val updateResult = navidromeApi.updatePlaylist(
        auth = auth,
        playlistId = cleanPlaylistId,
        name = detail.playlist.name,
        songIdsToAdd = tracksToAdd,
    )
    // Unlike the checks above, a failed update is thrown rather than returned, so callers must
    // also handle exceptions.
    if (updateResult.isFailure) {
        throw updateResult.exceptionOrNull() ?: IllegalStateException("Unable to add songs to playlist.")
    }

    invalidatePlaylistCaches(auth, cleanPlaylistId)
    return AppResult.Success(
        NavidromePlaylistAddOutcome(
            addedCount = tracksToAdd.size,
            skippedCount = skippedCount,
        )
    )
}
