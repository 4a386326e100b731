/*
 * Function object that calls clearLyricsCache on the player view model each time it is invoked.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeAppRouteClearLyricsCache(
    private val viewModel: NavidromePlayerViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.clearLyricsCache()
    }
}
