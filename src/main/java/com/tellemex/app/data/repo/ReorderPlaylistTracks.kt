/*
 * Reorders a playlist by fetching its tracks fresh, checking that the requested order holds the
 * same ids, then rewriting the whole list in one update and invalidating the cached playlist data.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.api.NavidromeAuth

suspend fun NavidromeRepository.reorderPlaylistTracks(
    auth: NavidromeAuth,
    playlistId: String,
    orderedTrackIds: List<String>,
): AppResult<Unit> {
    val normalizedId = playlistId.trim()
    if (normalizedId.isBlank()) return AppResult.Error("Invalid playlist id.")

    // forceRefresh skips cached detail, so the check below compares against the server's current
    // tracks.
    val detailResult = fetchPlaylistDetail(id = normalizedId, forceRefresh = true)
    val currentTracks = when (detailResult) {
        is AppResult.Success -> detailResult.value.tracks
        is AppResult.Error -> return detailResult
    }

    // The new order must contain exactly the same track ids as the playlist currently holds.
    val currentIds = currentTracks.map { it.id }
    // Counting per id rather than comparing sets catches duplicates: current [a,a,b] against
    // [a,b,b] gives {a=2,b=1} versus {a=1,b=2} and fails.
    val orderedCounts = currentIds.groupingBy { it }.eachCount()
    val candidateCounts = orderedTrackIds.groupingBy { it }.eachCount()
    if (orderedCounts != candidateCounts) {
        return AppResult.Error("Playlist was modified externally. Please refresh and try again.")
    }

    // Removes every current index and appends all ids in the new order, replacing the list
    // wholesale.
    val update = navidromeApi.updatePlaylist(
        auth = auth,
        playlistId = normalizedId,
        name = detailResult.value.playlist.name,
        songIndexesToRemove = currentTracks.indices.toList(),
        songIdsToAdd = orderedTrackIds,
    )
    if (update.isFailure) {
        throw update.exceptionOrNull() ?: IllegalStateException("Unable to reorder playlist.")
    }
    invalidatePlaylistCaches(auth = auth, playlistId = normalizedId)
    return AppResult.Success(Unit)
}
