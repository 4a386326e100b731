/*
 * Function object that calls dismissLyrics on the player view model each time it is invoked.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeAppRouteDismissLyrics(
    private val viewModel: NavidromePlayerViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissLyrics()
    }
}
