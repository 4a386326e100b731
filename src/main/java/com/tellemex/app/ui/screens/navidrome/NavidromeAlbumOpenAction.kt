/*
 * Binds one album to an open callback, so invoking it passes that album's id as a no-argument
 * click handler.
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
