/*
 * Click action that passes the whole album, not just its id, to onToggleAlbumDownload.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeAlbum

internal class NavidromeAlbumToggleDownloadAction(
    private val onToggleAlbumDownload: (NavidromeAlbum) -> Unit,
    private val album: NavidromeAlbum,
) : () -> Unit {
    override fun invoke() {
        onToggleAlbumDownload(album)
    }
}
