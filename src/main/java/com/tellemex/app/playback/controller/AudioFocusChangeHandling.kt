/*
 * Passes an audio focus change code unchanged to the controller's focus handler.
 */
package com.tellemex.app.playback.controller

internal fun PlaybackController.applyAudioFocusChange(focusChange: Int) {
    handleAudioFocusChange(focusChange)
}
