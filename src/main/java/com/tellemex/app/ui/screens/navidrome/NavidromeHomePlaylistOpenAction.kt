package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromePlaylist

/**
 * Passes only the playlist id to the open callback, not the playlist itself.
 */
private class NavidromeHomePlaylistOpenAction(
    private val onOpenPlaylist: (String) -> Unit,
    private val playlist: NavidromePlaylist,
) : kotlin.jvm.functions.Function0<Unit> {
    override fun invoke() = onOpenPlaylist(playlist.id)
}
