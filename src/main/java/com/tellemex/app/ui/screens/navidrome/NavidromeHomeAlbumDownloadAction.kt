/*
 * Binds an album to the download toggle and passes the whole album object, not just its id, each
 * time it is invoked.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeAlbum

internal class NavidromeHomeAlbumDownloadAction(
    private val onToggleAlbumDownload: (NavidromeAlbum) -> Unit,
    private val album: NavidromeAlbum,
) : () -> Unit {
    override fun invoke() = onToggleAlbumDownload(album)
}
