/*
 * A no-argument callback that calls clearError on the held HomeMenuViewModel each time it is
 * invoked.
 */
package com.tellemex.app.ui.screens

internal class HomeMenuClearErrorAction(
    private val viewModel: HomeMenuViewModel,
) : Function0<Unit> {
    override fun invoke() {
        this.viewModel.clearError()
    }
}
