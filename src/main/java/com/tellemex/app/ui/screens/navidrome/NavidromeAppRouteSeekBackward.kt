/*
 * No-argument handler that calls seekBackward on the player view model when invoked.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeAppRouteSeekBackward(
    private val viewModel: NavidromePlayerViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.seekBackward()
    }
}
