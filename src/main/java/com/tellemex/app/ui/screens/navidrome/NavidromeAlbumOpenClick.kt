/*
 * Binds one album id to an open-album callback as a no-argument click handler.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeAlbumOpenClick(
    private val onOpenAlbum: (String) -> Unit,
    private val albumId: String,
) : Function0<Unit> {
    override fun invoke() = onOpenAlbum(albumId)
}
