package com.tellemex.app.core.model

/** The shelves of the Navidrome home screen. */
data class NavidromeHome(
    val recentAlbums: List<NavidromeAlbum>,
    val discoverAlbums: List<NavidromeAlbum>,
    val artists: List<NavidromeArtist>,
    val playlists: List<NavidromePlaylist>,
    val autoPlaylists: List<NavidromePlaylist>,
)
