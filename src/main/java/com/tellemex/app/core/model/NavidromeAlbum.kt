package com.tellemex.app.core.model

/**
 * songCount is the album's full size, used to tell whether every track is downloaded; a null
 * year sorts after all dated albums.
 */
data class NavidromeAlbum(
    val id: String,
    val name: String,
    val artistName: String,
    val artistId: String? = null,
    val songCount: Int,
    val year: Int? = null,
    val coverUrl: String? = null,
)
