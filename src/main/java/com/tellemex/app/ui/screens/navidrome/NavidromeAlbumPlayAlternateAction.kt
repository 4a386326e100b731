/*
 * Plays an album through onPlayAlbum with its id and true, the only difference from
 * NavidromeAlbumPlayAction.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeAlbum

internal class NavidromeAlbumPlayAlternateAction(
    private val onPlayAlbum: (String, Boolean) -> Unit,
    private val album: NavidromeAlbum,
) : () -> Unit {
    override fun invoke() {
        onPlayAlbum(album.id, true)
    }
}
