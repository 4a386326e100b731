/*
 * Pairs one playlist summary with its ordered list of tracks as a single value.
 */
package com.tellemex.app.core.model

data class NavidromePlaylistDetail(
    val playlist: NavidromePlaylist,
    val tracks: List<NavidromeTrack>,
)
