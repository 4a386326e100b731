/*
 * Forwards a nullable audio output device id unchanged to the player view model's
 * selectAudioOutputDevice, passing null through as well.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeAppRouteSelectAudioOutput(
    private val viewModel: NavidromePlayerViewModel,
) : (Int?) -> Unit {
    override fun invoke(deviceId: Int?) {
        viewModel.selectAudioOutputDevice(deviceId)
    }
}
