/*
 * Closes the row menu, then passes the artist id captured at construction to the onOpenArtist
 * callback.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState

internal class NavidromePlaylistOpenArtistAction(
    private val onOpenArtist: (String) -> Unit,
    private val artistId: String,
    private val rowMenuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The menu is closed before the callback runs.
        rowMenuExpanded.value = false
        onOpenArtist(artistId)
    }
}
