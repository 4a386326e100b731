/*
 * Handles the play button of a downloaded entry. An album goes to playAlbum with false, where the
 * shuffle handler passes true, and a track goes to playTrack.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeEntryPlayClick(
    private val entry: NavidromeHomeDownloadEntry,
    private val playerViewModel: NavidromePlayerViewModel,
) : Function0<Unit> {
    override fun invoke() = when (entry) {
        is NavidromeHomeDownloadedAlbum -> playerViewModel.playAlbum(entry.album.id, false)
        is NavidromeHomeDownloadedTrack -> playerViewModel.playTrack(entry.track)
    }
}
