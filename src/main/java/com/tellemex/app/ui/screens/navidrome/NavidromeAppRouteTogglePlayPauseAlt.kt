/*
 * Calls togglePlayPause on the player view model when invoked, the same call
 * NavidromeAppRouteTogglePlayPause makes.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeAppRouteTogglePlayPauseAlt(
    private val viewModel: NavidromePlayerViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.togglePlayPause()
    }
}
