/*
 * Sends the album's id to onPlayAlbum with false as the Boolean argument.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeAlbum

internal class NavidromeHomeAlbumPlayAction(
    private val onPlayAlbum: (String, Boolean) -> Unit,
    private val album: NavidromeAlbum,
) : () -> Unit {
    override fun invoke() = onPlayAlbum(album.id, false)
}
