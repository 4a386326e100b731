/*
 * Restores playback after an output route change: a main-dispatcher coroutine waits, optionally
 * resumes the given player, then sets the volume at once or, for the speaker route, ramps it in
 * over five steps.
 */
package com.tellemex.app.playback.navidrome

import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal fun NavidromePlayerController.scheduleOutputSwitchRecovery(
    player: ExoPlayer,
    toSpeakerRoute: Boolean,
    shouldResumePlayback: Boolean,
    restoreVolume: Float
) {
    // Cancelling first leaves only the newest recovery stored in outputRecoveryJob, so an older
    // ramp cannot overwrite the newer volume.
    outputRecoveryJob?.cancel()
    outputRecoveryJob = scope.launch(Dispatchers.Main.immediate) {
        delay(if (toSpeakerRoute) 450L else 220L)
        // If the controller's player was replaced during the wait, the passed instance is stale
        // and is left untouched.
        if (this@scheduleOutputSwitchRecovery.player != player) {
            outputRecoveryJob = null
            return@launch
        }

        if (shouldResumePlayback) {
            runCatching {
                player.play()
            }
        }

        if (!toSpeakerRoute) {
            runCatching {
                player.volume = restoreVolume
            }
            outputRecoveryJob = null
            return@launch
        }

        // Fade the volume back in over five steps when switching to the speaker.
        val targetVolume = restoreVolume.coerceAtLeast(0f)
        repeat(5) { step ->
            if (this@scheduleOutputSwitchRecovery.player != player) {
                outputRecoveryJob = null
                return@launch
            }
            // Volume goes 0.2, 0.4 … 1.0 of target; with restoreVolume 0.8 it goes 0.16 to 0.8
            // over four 90 ms gaps, 360 ms in all.
            val progress = (step + 1) / 5f
            runCatching {
                player.volume = targetVolume * progress
            }
            if (step < 4) {
                delay(90L)
            }
        }
        outputRecoveryJob = null
    }
}
