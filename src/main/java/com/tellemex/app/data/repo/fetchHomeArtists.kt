/*
 * Fetches artists through navidromeApi.getArtists with the given auth and returns its Result
 * unchanged.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.data.api.NavidromeArtistDto
import com.tellemex.app.data.api.NavidromeAuth

private suspend fun NavidromeRepository.fetchHomeArtists(auth: NavidromeAuth): Result<List<NavidromeArtistDto>> {
    return navidromeApi.getArtists(auth)
}
