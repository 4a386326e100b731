/*
 * Calls playPrevious on the player view model when invoked, the same call
 * NavidromeAppRoutePlayPrevious makes.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeAppRoutePlayPreviousQueue(
    private val viewModel: NavidromePlayerViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.playPrevious()
    }
}
