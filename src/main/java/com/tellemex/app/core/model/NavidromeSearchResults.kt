/*
 * Groups search hits into separate artist, album and track lists, none of which may be null.
 */
package com.tellemex.app.core.model

data class NavidromeSearchResults(
    val artists: List<NavidromeArtist>,
    val albums: List<NavidromeAlbum>,
    val tracks: List<NavidromeTrack>,
)
