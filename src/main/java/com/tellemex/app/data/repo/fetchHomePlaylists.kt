/*
 * Fetches playlists through navidromeApi.getPlaylists with the given auth and returns that Result
 * as it is.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.data.api.NavidromeAuth
import com.tellemex.app.data.api.NavidromePlaylistDto

private suspend fun NavidromeRepository.fetchHomePlaylists(auth: NavidromeAuth): Result<List<NavidromePlaylistDto>> {
    return navidromeApi.getPlaylists(auth)
}
