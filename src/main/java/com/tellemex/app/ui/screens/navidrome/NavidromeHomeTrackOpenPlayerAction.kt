package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromePlayerState
import com.tellemex.app.core.model.NavidromeTrack

// Opens the player when the track is already the current one, otherwise starts playing it.
private class NavidromeHomeTrackOpenPlayerAction(
    private val playerState: NavidromePlayerState,
    private val track: NavidromeTrack,
    private val onOpenPlayer: () -> Unit,
    private val onPlayTrack: (NavidromeTrack) -> Unit,
) : kotlin.jvm.functions.Function0<Unit> {
    /**
     * Matching is by id only, and a null current track never matches, so the track is then played.
     */
    override fun invoke() {
        if (playerState.currentTrack?.id == track.id) onOpenPlayer() else onPlayTrack(track)
    }
}
