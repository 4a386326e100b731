/*
 * Exposes the view model's saveEditor as a no-argument function object that forwards each call.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeEqualizerSaveReference(
    viewModel: NavidromeEqualizerViewModel,
) : () -> Unit {
    private val delegate = viewModel::saveEditor

    override fun invoke() = delegate()
}
