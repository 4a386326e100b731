/*
 * Function object that calls refreshAudioOutputs on the player view model each time it is invoked.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeAppRouteRefreshAudioOutputs(
    private val viewModel: NavidromePlayerViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.refreshAudioOutputs()
    }
}
