/*
 * Exposes the view model's deleteEditor as a no-argument function object that forwards each call.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeEqualizerDeleteReference(
    viewModel: NavidromeEqualizerViewModel,
) : () -> Unit {
    private val delegate = viewModel::deleteEditor

    override fun invoke() = delegate()
}
