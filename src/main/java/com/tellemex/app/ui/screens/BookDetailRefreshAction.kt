/*
 * Wraps the view model's refresh call as a no-argument function.
 */
package com.tellemex.app.ui.screens

internal class BookDetailRefreshAction(
    private val viewModel: BookDetailViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.refresh()
    }
}
