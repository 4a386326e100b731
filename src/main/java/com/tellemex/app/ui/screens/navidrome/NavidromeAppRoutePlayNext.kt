/*
 * No-argument handler that calls playNext on the player view model when invoked.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeAppRoutePlayNext(
    private val viewModel: NavidromePlayerViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.playNext()
    }
}
