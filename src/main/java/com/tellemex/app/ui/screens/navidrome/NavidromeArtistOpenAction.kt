/*
 * Click action that opens an artist by handing the artist's id to onOpenArtist.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeArtist

internal class NavidromeArtistOpenAction(
    private val onOpenArtist: (String) -> Unit,
    private val artist: NavidromeArtist,
) : () -> Unit {
    override fun invoke() {
        onOpenArtist(artist.id)
    }
}
