package com.tellemex.app.ui.screens.navidrome

/**
 * Passes the captured artist id to the open callback.
 */
private class NavidromeHomeArtistIdOpenAction(
    private val onOpenArtist: (String) -> Unit,
    private val artistId: String,
) : kotlin.jvm.functions.Function0<Unit> {
    override fun invoke() = onOpenArtist(artistId)
}
