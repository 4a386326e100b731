package com.tellemex.app.ui.screens.navidrome

/**
 * Calls the view model's deleteEditor, bound once at construction, on each invoke.
 */
private class NavidromeEqualizerDeleteReference(
    viewModel: NavidromeEqualizerViewModel,
) : kotlin.jvm.functions.Function0<Unit> {
    private val delegate = viewModel::deleteEditor

    override fun invoke() = delegate()
}
