/*
 * Binds a raw album id string to onOpenAlbum as a no-argument click action.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeHomeAlbumIdOpenAction(
    private val onOpenAlbum: (String) -> Unit,
    private val albumId: String,
) : () -> Unit {
    override fun invoke() = onOpenAlbum(albumId)
}
