/*
 * Turns each emitted session preference state into equalizer settings: the enabled flag plus the
 * band levels of the active profile. It pushes these to the audio processor on every emission. The
 * player is flushed only when the settings differ from the last stored snapshot.
 */
package com.tellemex.app.playback.navidrome

import com.tellemex.app.core.datastore.SessionPreferenceState
import kotlinx.coroutines.flow.FlowCollector

internal class NavidromeEqualizerPreferenceCollector(
    private val controller: NavidromePlayerController,
) : FlowCollector<SessionPreferenceState> {
    override suspend fun emit(value: SessionPreferenceState) {
        val profiles = value.navidromeEqualizerProfiles
        // A stored active id that matches no profile becomes null, so a deleted profile leaves no
        // active profile.
        val activeProfileId = value.navidromeEqualizerActiveProfileId
            ?.takeIf { candidate -> profiles.any { profile -> profile.id == candidate } }
        val activeProfile = profiles.firstOrNull { profile -> profile.id == activeProfileId }
        val snapshot = NavidromePlayerController.NavidromeEqualizerSettingsSnapshot(
            enabled = value.navidromeEqualizerEnabled,
            bandLevelsDb = activeProfile?.effectiveBandLevelsDb().orEmpty(),
        )
        // Compares with equals against the previous snapshot before overwriting it, so the flush
        // below knows whether anything differed.
        val changed = snapshot != controller.lastNavidromeEqualizerSettings
        controller.lastNavidromeEqualizerSettings = snapshot
        // The processor receives the settings even when they are unchanged; only the flush is
        // gated.
        controller.navidromeEqualizerAudioProcessor.updateSettings(
            enabled = snapshot.enabled,
            bandLevelsDb = snapshot.bandLevelsDb,
        )
        // Only flush the player when the effective settings actually changed.
        controller.player?.takeIf { changed }?.let(controller::flushNavidromeEqualizerPlayback)
    }
}
