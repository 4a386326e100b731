/*
 * Click action that plays an album by calling onPlayAlbum with the album id and false.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeAlbum

internal class NavidromeAlbumPlayAction(
    private val onPlayAlbum: (String, Boolean) -> Unit,
    private val album: NavidromeAlbum,
) : () -> Unit {
    override fun invoke() {
        onPlayAlbum(album.id, false)
    }
}
