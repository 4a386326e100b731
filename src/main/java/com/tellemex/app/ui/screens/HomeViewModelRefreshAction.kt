/*
 * A no-argument callback that calls refresh on the held HomeViewModel each time it runs.
 */
package com.tellemex.app.ui.screens

internal class HomeViewModelRefreshAction(
    private val viewModel: HomeViewModel,
) : Function0<Unit> {
    override fun invoke() {
        this.viewModel.refresh()
    }
}
