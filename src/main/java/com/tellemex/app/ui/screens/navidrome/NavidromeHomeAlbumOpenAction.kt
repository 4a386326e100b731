/*
 * Binds one album to onOpenAlbum so that invoking it passes only that album's id.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeAlbum

internal class NavidromeHomeAlbumOpenAction(
    private val onOpenAlbum: (String) -> Unit,
    private val album: NavidromeAlbum,
) : () -> Unit {
    override fun invoke() = onOpenAlbum(album.id)
}
