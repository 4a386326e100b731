/*
 * After an audio output switch, waits briefly, optionally resumes playback and flags the UI as
 * preparing, then restores volume, directly for non-speaker routes or ramped for the speaker.
 */
package com.tellemex.app.playback.controller

import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal suspend fun PlaybackController.recoverOutputSwitch(
    player: ExoPlayer,
    toSpeakerRoute: Boolean,
    shouldResumePlayback: Boolean,
    targetVolume: Float,
) {
    delay(if (toSpeakerRoute) 450L else 220L)
    // If the controller has moved to another player during the wait, this recovery is abandoned
    // without touching it.
    if (mediaPlayer !== player) {
        outputRecoveryJob = null
        return
    }
    if (shouldResumePlayback) {
        runCatching { player.play() }
        mutableUiState.update { state ->
            state.copy(
                errorMessage = null,
                isPreparing = true,
            )
        }
        updatePlaybackSurface()
    }

    if (!toSpeakerRoute) {
        runCatching { player.volume = targetVolume }
        outputRecoveryJob = null
        return
    }

    // Ramp the volume back up in steps after switching to the speaker.
    val finalVolume = targetVolume.coerceAtLeast(0f)
    val ramp = 5
    repeat(ramp) { step ->
        if (mediaPlayer !== player) {
            outputRecoveryJob = null
            return
        }
        // With target 0.8, the five steps set 0.16, 0.32, 0.48, 0.64 and 0.8, pausing 90 ms
        // between steps but not after the last.
        val progress = (step + 1).toFloat() / ramp.toFloat()
        runCatching { player.volume = finalVolume * progress }
        if (step < ramp - 1) {
            delay(90L)
        }
    }
    outputRecoveryJob = null
}
