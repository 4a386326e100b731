/*
 * Prepares a rename in two steps through shared Compose state. First it fills the name input with
 * the playlist's current name, then it records the playlist as the rename target.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState
import com.tellemex.app.core.model.NavidromePlaylist

internal class NavidromeHomePlaylistRenameAction(
    private val playlist: NavidromePlaylist,
    private val playlistNameInputDelegate: MutableState<String>,
    private val renameTargetDelegate: MutableState<NavidromePlaylist?>,
) : () -> Unit {
    override fun invoke() {
        setPlaylistNameInput(playlistNameInputDelegate, playlist.name)
        setRenameTarget(renameTargetDelegate, playlist)
    }
}
