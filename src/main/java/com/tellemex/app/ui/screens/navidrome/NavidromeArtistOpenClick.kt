/*
 * Binds one artist id to an open-artist callback as a no-argument click handler.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeArtistOpenClick(private val onOpenArtist: (String) -> Unit, private val artistId: String) : Function0<Unit> {
    override fun invoke() = onOpenArtist(artistId)
}
