/*
 * Requests albums of list type alphabeticalByName with size 200 from navidromeApi.getAlbumList and
 * passes its Result through unchanged.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.data.api.NavidromeAlbumDto
import com.tellemex.app.data.api.NavidromeAuth

private suspend fun NavidromeRepository.fetchHomeDiscoverAlbums(auth: NavidromeAuth): Result<List<NavidromeAlbumDto>> {
    return navidromeApi.getAlbumList(auth = auth, type = "alphabeticalByName", size = 200)
}
