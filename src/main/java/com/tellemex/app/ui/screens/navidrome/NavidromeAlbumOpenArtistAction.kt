/*
 * Opens the album's artist by passing artistId to onOpenArtist, and does nothing when the album
 * has no artist id.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeAlbum

internal class NavidromeAlbumOpenArtistAction(
    private val album: NavidromeAlbum,
    private val onOpenArtist: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        album.artistId?.let(onOpenArtist)
    }
}
