/*
 * Calls onOpenArtist with the album's artist id and does nothing when that id is null.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeAlbum

internal class NavidromeHomeAlbumArtistOpenAction(
    private val album: NavidromeAlbum,
    private val onOpenArtist: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Copying the id into a local reads the property once and lets the null check smart-cast
        // it.
        val artistId = album.artistId
        if (artistId != null) onOpenArtist(artistId)
    }
}
