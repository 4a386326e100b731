/*
 * Produces a playback position that advances every frame between the player's coarser position
 * reports. Each new reported value becomes an anchor, and the time elapsed since that anchor's
 * frame is added to it. The loop never ends by itself, so it runs until the producing scope is
 * cancelled.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos

internal suspend fun ProduceStateScope<Int>.smoothPlaybackPosition(
    isPlaying: Boolean,
    durationMs: Int,
    latestPlaybackPositionMs: State<Int>,
) {
    // The anchor starts at the current reported position and the first frame time.
    var anchorPositionMs = latestPlaybackPositionMs.value
    var anchorFrameNanos = withFrameNanos { it }
    while (true) {
        val frameNanos = withFrameNanos { it }
        val rawPositionMs = latestPlaybackPositionMs.value
        // Re-anchor whenever the player reports a new position.
        if (rawPositionMs != anchorPositionMs) {
            anchorPositionMs = rawPositionMs
            anchorFrameNanos = frameNanos
        }
        // isPlaying is fixed for this call, so switching play state needs a new invocation.
        val nextPositionMs = if (isPlaying) {
            // Example: with an anchor of 1000 ms and 250 ms of frames since it, the position
            // becomes 1250.
            val elapsedMs = ((frameNanos - anchorFrameNanos) / 1_000_000L).toInt()
            // A non-positive duration removes the upper clamp.
            val upperBound = if (durationMs > 0) durationMs else Int.MAX_VALUE
            (anchorPositionMs + elapsedMs).coerceAtLeast(0).coerceAtMost(upperBound)
        } else {
            // When paused, the reported position is shown as is, with no extrapolation.
            rawPositionMs
        }
        value = nextPositionMs
    }
}
