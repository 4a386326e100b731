/*
 * Extension that pauses for noisy output by calling pauseForNoisyOutput.
 */
package com.tellemex.app.playback.controller

internal fun PlaybackController.pauseOnNoisyAudio() {
    pauseForNoisyOutput()
}
