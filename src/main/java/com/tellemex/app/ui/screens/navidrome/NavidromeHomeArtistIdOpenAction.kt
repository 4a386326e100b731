/*
 * Binds a fixed artist id to onOpenArtist as a no-argument action.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeHomeArtistIdOpenAction(
    private val onOpenArtist: (String) -> Unit,
    private val artistId: String,
) : () -> Unit {
    override fun invoke() = onOpenArtist(artistId)
}
