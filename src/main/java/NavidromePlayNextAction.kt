/*
 * A no-argument callback that forwards each invocation to the view model's playNext.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromePlayNextAction(
    private val viewModel: NavidromePlayerViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.playNext()
    }
}
