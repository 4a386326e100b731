/*
 * Closes the row menu, then passes the album id captured at construction to the onOpenAlbum
 * callback.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState

internal class NavidromePlaylistOpenAlbumAction(
    private val onOpenAlbum: (String) -> Unit,
    private val albumId: String,
    private val rowMenuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The menu is closed before the callback runs.
        rowMenuExpanded.value = false
        onOpenAlbum(albumId)
    }
}
