/*
 * Click action that passes only the stored playlist's id to the open callback, which handles
 * opening it.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromePlaylist

internal class NavidromePlaylistOpenAction(
    private var onOpenPlaylist: (String) -> Unit,
    private var playlist: NavidromePlaylist
) : () -> Unit {
    override fun invoke() {
        onOpenPlaylist(playlist.id)
    }
}
