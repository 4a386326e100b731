/*
 * Binds one track to onPlayTrack as a no-argument action that passes that exact track.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeTrack

internal class NavidromeHomeTrackPlayAction(
    private val onPlayTrack: (NavidromeTrack) -> Unit,
    private val track: NavidromeTrack,
) : () -> Unit {
    override fun invoke() = onPlayTrack(track)
}
