/*
 * No-argument handler that calls showLyrics on the player view model when invoked.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeAppRouteShowLyrics(
    private val viewModel: NavidromePlayerViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.showLyrics()
    }
}
