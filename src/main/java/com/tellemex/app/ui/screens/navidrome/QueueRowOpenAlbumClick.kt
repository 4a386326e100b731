/*
 * Closes the queue row's menu, then opens the album by its id; with a null callback the click only
 * closes the menu.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState

internal class QueueRowOpenAlbumClick(
    private val onOpenAlbum: ((String) -> Unit)?,
    private val albumId: String,
    private val rowMenuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        rowMenuExpanded.value = false
        onOpenAlbum?.invoke(albumId)
    }
}
