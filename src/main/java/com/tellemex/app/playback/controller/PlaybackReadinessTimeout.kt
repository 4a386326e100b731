/*
 * Ends a playback start that never got ready. After the delay it releases the player without
 * resuming, clears the playing and loading flags, shows an error message, and refreshes the
 * surface.
 */
package com.tellemex.app.playback.controller

import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

// Gives up on a player that has not become ready within 15 seconds.
internal suspend fun PlaybackController.playbackReadinessTimeout(player: ExoPlayer) {
    delay(15_000L)
    // The identity check stops an old timer from releasing a newer player.
    if (player !== mediaPlayer) {
        return
    }
    if (playerInitialReadyHandled) {
        return
    }

    logPlaybackTrace("playback_readiness_timeout book_id=$currentBookId")
    releasePlayer(playWhenReady = false)
    mutableUiState.update {
        it.copy(
            isPlaying = false,
            isLoading = false,
            errorMessage = "Playback timed out. Please try again."
        )
    }
    updatePlaybackSurface()
}
