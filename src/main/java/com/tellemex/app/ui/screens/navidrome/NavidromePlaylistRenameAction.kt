/*
 * Click action that starts a rename: it seeds the name input with the playlist's current name,
 * records the playlist as the rename target, then closes the menu.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState

import com.tellemex.app.core.model.NavidromePlaylist

internal class NavidromePlaylistRenameAction(
    private var playlist: NavidromePlaylist,
    private var nameInput: MutableState<String>,
    private var renameTarget: MutableState<NavidromePlaylist?>,
    private var menuExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        nameInput.value = playlist.name
        renameTarget.value = playlist
        menuExpanded.value = false
    }
}
