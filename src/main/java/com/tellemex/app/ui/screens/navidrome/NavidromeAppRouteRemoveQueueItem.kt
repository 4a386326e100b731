/*
 * Passes a queue index to the player view model's removeQueueItem and returns that call's Boolean
 * result unchanged.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeAppRouteRemoveQueueItem(
    private val viewModel: NavidromePlayerViewModel,
) : (Int) -> Boolean {
    override fun invoke(index: Int): Boolean = viewModel.removeQueueItem(index)
}
