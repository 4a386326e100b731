package com.tellemex.app.ui.screens.navidrome

/**
 * Calls the view model's saveEditor, bound once at construction, on each invoke.
 */
private class NavidromeEqualizerSaveReference(
    viewModel: NavidromeEqualizerViewModel,
) : kotlin.jvm.functions.Function0<Unit> {
    private val delegate = viewModel::saveEditor

    override fun invoke() = delegate()
}
