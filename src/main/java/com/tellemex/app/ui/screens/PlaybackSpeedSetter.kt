/*
 * Passes each speed value unchanged to the player view model's playback-speed setter.
 */
package com.tellemex.app.ui.screens

internal class PlaybackSpeedSetter(
    private val viewModel: PlayerViewModel
) : (Float) -> Unit {
    override fun invoke(speed: Float) {
        viewModel.setPlaybackSpeed(speed)
    }
}
