package com.tellemex.app.core.model

/** An album with its tracks in album order. */
data class NavidromeAlbumDetail(
    val album: NavidromeAlbum,
    val tracks: List<NavidromeTrack>,
)
