/*
 * Handles a tap on a downloaded entry by type. An album opens through the callback by its album
 * id, and a track starts playing at once through the player view model.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeEntryOpenClick(
    private val entry: NavidromeHomeDownloadEntry,
    private val onOpenAlbum: (String) -> Unit,
    private val playerViewModel: NavidromePlayerViewModel,
) : Function0<Unit> {
    override fun invoke() {
        when (entry) {
            is NavidromeHomeDownloadedAlbum -> onOpenAlbum(entry.album.id)
            is NavidromeHomeDownloadedTrack -> playerViewModel.playTrack(entry.track)
        }
    }
}
