/*
 * Extension that refreshes the playback surface by calling updatePlaybackSurface.
 */
package com.tellemex.app.playback.controller

internal fun PlaybackController.refreshPlaybackSurface() {
    updatePlaybackSurface()
}
