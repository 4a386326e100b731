package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromePlayerState
import com.tellemex.app.core.model.NavidromeTrack

// Opens the player when the track is already the current one, otherwise starts playing it.
internal class NavidromeHomeTrackOpenPlayerAction(
    private val playerState: NavidromePlayerState,
    private val track: NavidromeTrack,
    private val onOpenPlayer: () -> Unit,
    private val onPlayTrack: (NavidromeTrack) -> Unit,
) : () -> Unit {
    /**
     * Matching is by id only, and a null current track never matches, so the track is then played.
     */
    override fun invoke() {
        if (playerState.currentTrack?.id == track.id) onOpenPlayer() else onPlayTrack(track)
    }
}
