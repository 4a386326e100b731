/*
 * Binds one playlist to onOpenPlaylist so that invoking it passes that playlist's id.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromePlaylist

internal class NavidromeHomePlaylistOpenAction(
    private val onOpenPlaylist: (String) -> Unit,
    private val playlist: NavidromePlaylist,
) : () -> Unit {
    override fun invoke() = onOpenPlaylist(playlist.id)
}
