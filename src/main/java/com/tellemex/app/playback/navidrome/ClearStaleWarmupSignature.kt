/*
 * Clears the warmup signature and schedules a retry for the current queue, but only while the
 * given signature is still current.
 */
package com.tellemex.app.playback.navidrome

internal fun clearStaleWarmupSignature(
    controller: NavidromePlayerController,
    signature: String,
) {
    if (controller.playbackCacheWarmupSignature != signature) {
        return
    }
    controller.playbackCacheWarmupSignature = null
    controller.schedulePlaybackCacheWarmupRetry(controller.queueTracks, signature)
}
