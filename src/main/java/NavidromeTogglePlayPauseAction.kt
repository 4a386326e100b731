/*
 * A no-argument callback that forwards each invocation to the view model's togglePlayPause.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeTogglePlayPauseAction(
    private val viewModel: NavidromePlayerViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.togglePlayPause()
    }
}
