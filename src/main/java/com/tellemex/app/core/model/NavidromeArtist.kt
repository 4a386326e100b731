package com.tellemex.app.core.model

/**
 * imageUrl is the artist's own picture; coverUrl is the server's cover art, shown when there is
 * no picture.
 */
data class NavidromeArtist(
    val id: String,
    val name: String,
    val albumCount: Int,
    val imageUrl: String? = null,
    val coverUrl: String? = null,
)
