package com.tellemex.app.ui.screens.navidrome

/**
 * Passes the captured album id to the open callback.
 */
private class NavidromeHomeAlbumIdOpenAction(
    private val onOpenAlbum: (String) -> Unit,
    private val albumId: String,
) : kotlin.jvm.functions.Function0<Unit> {
    override fun invoke() = onOpenAlbum(albumId)
}
