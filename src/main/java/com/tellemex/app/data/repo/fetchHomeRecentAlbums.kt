/*
 * Asks navidromeApi.getAlbumList for the list type newest with size 18 and returns its Result
 * unchanged.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.data.api.NavidromeAlbumDto
import com.tellemex.app.data.api.NavidromeAuth

private suspend fun NavidromeRepository.fetchHomeRecentAlbums(auth: NavidromeAuth): Result<List<NavidromeAlbumDto>> {
    return navidromeApi.getAlbumList(auth = auth, type = "newest", size = 18)
}
