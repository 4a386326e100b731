/*
 * Passes a queue index unchanged to the player view model's playQueueIndex each time it is
 * invoked.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeAppRoutePlayQueueIndex(
    private val viewModel: NavidromePlayerViewModel,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        viewModel.playQueueIndex(index)
    }
}
