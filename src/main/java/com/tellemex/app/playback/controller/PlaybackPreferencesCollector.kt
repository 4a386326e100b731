/*
 * Copies each session preference emission into the controller's playback settings. Skip intervals
 * are clamped to 10–60 seconds, the lock screen mode is normalized, and the tone and boost levels
 * are clamped to 0–1. Audio effects and progress are reapplied to the current player only when a
 * level actually moved. The UI state and playback surface are updated on every emission.
 */
package com.tellemex.app.playback.controller

import com.tellemex.app.core.datastore.SessionPreferenceState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class PlaybackPreferencesCollector(
    private val controller: PlaybackController
) : FlowCollector<SessionPreferenceState> {
    override suspend fun emit(value: SessionPreferenceState) {
        controller.rewindSeconds = value.skipBackwardSeconds.coerceIn(10, 60)
        controller.forwardSeconds = value.skipForwardSeconds.coerceIn(10, 60)
        controller.lockScreenControlMode = controller.normalizeLockScreenControlMode(value.lockScreenControlMode)
        val nextSoftToneLevel = value.softToneLevel.coerceIn(0f, 1f)
        val nextBoostLevel = value.boostLevel.coerceIn(0f, 1f)
        // The 0.001 tolerance ignores tiny float differences: a change from 0.5 to 0.5005 counts
        // as unchanged.
        val softToneChanged = kotlin.math.abs(controller.currentSoftToneLevel - nextSoftToneLevel) > 0.001f
        val boostChanged = kotlin.math.abs(controller.currentBoostLevel - nextBoostLevel) > 0.001f
        controller.currentSoftToneLevel = nextSoftToneLevel
        controller.currentBoostLevel = nextBoostLevel
        if (softToneChanged || boostChanged) {
            controller.mediaPlayer?.let { player ->
                controller.applyAudioEffects(player)
                controller.updateProgress(player)
            }
        }
        controller.mutableUiState.update { state ->
            state.copy(
                softToneLevel = nextSoftToneLevel,
                boostLevel = nextBoostLevel
            )
        }
        controller.updatePlaybackSurface()
    }
}
