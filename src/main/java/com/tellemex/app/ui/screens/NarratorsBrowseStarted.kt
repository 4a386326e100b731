/*
 * Suspend wrapper that passes the browse screen's start on to the view model.
 */
package com.tellemex.app.ui.screens

internal suspend fun startNarratorsBrowse(viewModel: NarratorsBrowseViewModel) {
    viewModel.onScreenStarted()
}
