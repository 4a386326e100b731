/*
 * Retries playback after an error, but only while the failed track is still current. With a
 * refreshed, non-empty queue, it restarts playback there at the saved index and position.
 * Otherwise it releases the player, clears cached playback, shows the error message and clears the
 * recovery marker.
 */
package com.tellemex.app.playback.navidrome

import androidx.media3.common.PlaybackException
import com.tellemex.app.core.model.NavidromeTrack

internal class RecoverPlaybackAfterErrorTask(
    private val controller: NavidromePlayerController,
    private val failedTrackId: String,
    private val bypassBrokenLocalCopy: Boolean,
    private val refreshedQueue: List<NavidromeTrack>?,
    private val error: PlaybackException,
    private val retryIndex: Int,
    private val retryPositionMs: Int,
) {
    fun recover() {
        val currentTrackId = controller.mutableState.value.currentTrack?.id
        // If the current track has changed, the only effect is clearing the recovery marker.
        if (currentTrackId != failedTrackId) {
            controller.playbackRecoveryTrackId = null
            return
        }

        if (bypassBrokenLocalCopy) {
            // Records the track as forced remote, so the broken local copy is skipped.
            controller.forcedRemoteTrackIds = controller.forcedRemoteTrackIds + failedTrackId
        }
        if (!refreshedQueue.isNullOrEmpty()) {
            controller.queueTracks = refreshedQueue
            // Swap recent tracks for their refreshed copies where available.
            controller.recentTracks = controller.recentTracks.map { track ->
                refreshedQueue.find { it.id == track.id } ?: track
            }
            // The clamp keeps the index inside the new queue. For example, index 7 in a five-track
            // queue becomes 4, and -1 becomes 0. The non-empty check above makes lastIndex at
            // least 0.
            val restoredIndex = retryIndex.coerceIn(0, refreshedQueue.lastIndex)
            // The recovery marker is left set on this path.
            controller.startPlaybackAt(
                startIndex = restoredIndex,
                startPositionMs = retryPositionMs,
                playWhenReady = true,
                cloneSource = false,
            )
        } else {
            // Without a usable queue, recovery ends: the player is released, cached playback is
            // cleared and the error is surfaced.
            controller.releasePlayer(false)
            controller.clearCachedNavidromePlayback(reason = "error_refresh_failed")
            controller.mutableState.value = controller.mutableState.value.copy(
                errorMessage = error.message ?: "Playback failed for this track.",
            )
            controller.playbackRecoveryTrackId = null
        }
    }
}
