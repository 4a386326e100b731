/*
 * Adapts the view model's release-notes refresh into a no-argument callback.
 */
package com.tellemex.app.ui.screens

internal class AboutRefreshReleaseNotesAction(
    private val viewModel: AboutViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.refreshReleaseNotes()
    }
}
