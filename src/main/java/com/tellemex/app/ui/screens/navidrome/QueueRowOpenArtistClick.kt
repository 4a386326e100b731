/*
 * Closes the queue row's menu, then opens the artist by its id; with a null callback the click
 * only closes the menu.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState

internal class QueueRowOpenArtistClick(
    private val onOpenArtist: ((String) -> Unit)?,
    private val artistId: String,
    private val rowMenuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        rowMenuExpanded.value = false
        onOpenArtist?.invoke(artistId)
    }
}
