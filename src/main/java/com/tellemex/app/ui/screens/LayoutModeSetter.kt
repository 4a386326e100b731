/*
 * Forwards each chosen layout mode straight to the view model's setLayoutMode.
 */
package com.tellemex.app.ui.screens

internal class LayoutModeSetter(
    private val viewModel: AuthorDetailViewModel,
) : (AuthorLayoutMode) -> Unit {
    override fun invoke(layoutMode: AuthorLayoutMode) {
        viewModel.setLayoutMode(layoutMode)
    }
}
