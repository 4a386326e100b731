/*
 * Calls the view model's toggleCollapseSeries once each time it is invoked.
 */
package com.tellemex.app.ui.screens

internal class ToggleCollapseSeriesAction(
    private val viewModel: AuthorDetailViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleCollapseSeries()
    }
}
