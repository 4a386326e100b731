/*
 * Wraps the view model's updateBandLevel as an (Int, Float) function object that passes both
 * arguments through unchanged.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeEqualizerBandLevelReference(
    viewModel: NavidromeEqualizerViewModel,
) : (Int, Float) -> Unit {
    private val delegate = viewModel::updateBandLevel

    override fun invoke(p1: Int, p2: Float) = delegate(p1, p2)
}
