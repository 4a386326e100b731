/*
 * Suspends while telling the view model the browse screen has started.
 */
package com.tellemex.app.ui.screens

internal suspend fun startBrowseScreen(viewModel: BooksBrowseViewModel) {
    viewModel.onScreenStarted()
}
