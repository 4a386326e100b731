/*
 * Click action that opens an album by passing its id to onOpenAlbum.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeAlbum

internal class NavidromeAlbumOpenAction(
    private val onOpenAlbum: (String) -> Unit,
    private val album: NavidromeAlbum,
) : () -> Unit {
    override fun invoke() {
        onOpenAlbum(album.id)
    }
}
