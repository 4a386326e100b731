/*
 * Builds the car session snapshot from the saved session preferences and the playback states of
 * both players. It first records the selected backend. It then clears a car-chosen backend
 * override once that backend's player has neither a current book or track nor a load in progress.
 * Finally it hands all three inputs to syncSessionState, which returns the snapshot.
 */
package com.tellemex.app.androidauto

import com.tellemex.app.core.datastore.SessionPreferenceState
import com.tellemex.app.core.model.BackendProvider
import com.tellemex.app.core.model.NavidromePlayerState
import com.tellemex.app.playback.controller.PlaybackUiState

internal suspend fun TelleMexCarMediaService.combineCarSessionSnapshot(
    sessionState: SessionPreferenceState,
    playback: PlaybackUiState,
    navidromePlayback: NavidromePlayerState,
): TelleMexCarMediaService.CarSessionSnapshot {
    latestSelectedBackend = sessionState.selectedBackend
    // Drop the car's backend override once that backend has nothing playing or loading.
    if (
        carSelectedBackendOverride == BackendProvider.AUDIOBOOKSHELF &&
        playback.book == null &&
        !playback.isLoading
    ) {
        carSelectedBackendOverride = null
    }
    if (
        carSelectedBackendOverride == BackendProvider.NAVIDROME &&
        navidromePlayback.currentTrack == null &&
        !navidromePlayback.isLoading
    ) {
        carSelectedBackendOverride = null
    }
    return syncSessionState(
        connection = sessionState,
        playback = playback,
        navidromePlayback = navidromePlayback,
    )
}
