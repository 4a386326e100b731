/*
 * Calls the view model's refresh once each time it is invoked.
 */
package com.tellemex.app.ui.screens

internal class RefreshAction(
    private val viewModel: AuthorDetailViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.refresh()
    }
}
