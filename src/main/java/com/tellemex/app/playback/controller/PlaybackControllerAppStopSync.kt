/*
 * On app stop, syncs background progress first, then applies paused-release policy.
 */
package com.tellemex.app.playback.controller

internal fun PlaybackController.syncPausedPlaybackOnAppStop() {
    syncProgressOnAppBackgroundIfNeeded()
    ensurePausedPlayerReleasePolicy()
}
