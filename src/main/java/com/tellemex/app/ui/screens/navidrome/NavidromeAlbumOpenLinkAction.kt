/*
 * Click action that opens an album by handing its id to the onOpenAlbum callback.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeAlbum

internal class NavidromeAlbumOpenLinkAction(
    private val onOpenAlbum: (String) -> Unit,
    private val album: NavidromeAlbum,
) : () -> Unit {
    override fun invoke() {
        onOpenAlbum(album.id)
    }
}
