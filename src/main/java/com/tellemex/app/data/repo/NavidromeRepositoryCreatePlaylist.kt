/*
 * Creates a playlist from a trimmed, non-blank name and returns its model. The current playlist
 * ids are read first so the new playlist can still be identified when the server's reply has a
 * blank id. A failed create is thrown, while a create that cannot be confirmed is returned as an
 * error.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.NavidromePlaylist
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.api.NavidromeAuth

internal suspend fun NavidromeRepository.createPlaylistWith(
    auth: NavidromeAuth,
    name: String,
): AppResult<NavidromePlaylist> {
    val cleanName = name.trim()
    if (cleanName.isBlank()) {
        return AppResult.Error("Playlist name is required.")
    }

    // Ids known before creation, used to identify the new playlist if the server returns no id.
    val existingIds = navidromeApi.getPlaylists(auth)
        .getOrNull()
        ?.mapNotNull { it.id.trim().takeIf(String::isNotBlank) }
        ?.toSet()

    // existingIds is null if listing the playlists failed; creation still goes ahead, and the null
    // is passed on to resolveCreatedPlaylist.
    val createResult = navidromeApi.createPlaylist(auth, cleanName)
    if (createResult.isFailure) {
        throw createResult.exceptionOrNull() ?: IllegalStateException("Unable to create playlist.")
    }
    val created = createResult.getOrThrow()
    val playlist = created.toModel()
    val resolvedPlaylist = if (playlist.id.isNotBlank()) {
        playlist
    } else {
        resolveCreatedPlaylist(auth, cleanName, existingIds)
            ?: return AppResult.Error(
                "Playlist was created, but the app could not confirm which playlist was new. Please refresh and try again."
            )
    }
    // Reached only once a playlist is resolved, so an unconfirmed creation leaves caches
    // untouched.
    invalidatePlaylistCaches(auth)
    return AppResult.Success(resolvedPlaylist)
}
