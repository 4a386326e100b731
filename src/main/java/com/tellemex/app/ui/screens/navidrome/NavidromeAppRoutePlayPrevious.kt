/*
 * No-argument handler that calls playPrevious on the player view model when invoked.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeAppRoutePlayPrevious(
    private val viewModel: NavidromePlayerViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.playPrevious()
    }
}
