/*
 * Shuffle-plays a downloaded album entry when the handler is invoked.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeAlbumShufflePlayClick(
    private val playerViewModel: NavidromePlayerViewModel,
    private val entry: NavidromeHomeDownloadEntry,
) : Function0<Unit> {
    /**
     * The entry must be an album, since any other entry makes the cast throw.
     */
    override fun invoke() =
        playerViewModel.playAlbum((entry as NavidromeHomeDownloadedAlbum).album.id, true)
}
