/*
 * Works like the plain album play action, except that onPlayAlbum receives true as its Boolean
 * argument.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeAlbum

internal class NavidromeHomeAlbumPlayFromStartAction(
    private val onPlayAlbum: (String, Boolean) -> Unit,
    private val album: NavidromeAlbum,
) : () -> Unit {
    override fun invoke() = onPlayAlbum(album.id, true)
}
