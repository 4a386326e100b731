package com.tellemex.app.ui.screens.navidrome

/**
 * Forwards a band index and level to the view model's updateBandLevel, bound once at construction.
 */
private class NavidromeEqualizerBandLevelReference(
    viewModel: NavidromeEqualizerViewModel,
) : kotlin.jvm.functions.Function2<Int, Float, Unit> {
    private val delegate = viewModel::updateBandLevel

    override fun invoke(p1: Int, p2: Float) = delegate(p1, p2)
}
