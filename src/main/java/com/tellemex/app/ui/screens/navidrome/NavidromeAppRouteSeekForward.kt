/*
 * No-argument handler that calls seekForward on the player view model when invoked.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeAppRouteSeekForward(
    private val viewModel: NavidromePlayerViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.seekForward()
    }
}
