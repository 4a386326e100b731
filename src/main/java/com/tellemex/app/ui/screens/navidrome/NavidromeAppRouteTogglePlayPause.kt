/*
 * Function object that calls togglePlayPause on the player view model each time it is invoked.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeAppRouteTogglePlayPause(
    private val viewModel: NavidromePlayerViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.togglePlayPause()
    }
}
