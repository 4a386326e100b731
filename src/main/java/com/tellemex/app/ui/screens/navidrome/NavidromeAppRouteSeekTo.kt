/*
 * Forwards an Int position as it is to the player view model's seekTo each time it is invoked.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeAppRouteSeekTo(
    private val viewModel: NavidromePlayerViewModel,
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        viewModel.seekTo(position)
    }
}
