/*
 * Suspending entry point that passes screen start on to the view model.
 */
package com.tellemex.app.ui.screens

internal suspend fun onPlayerScreenStarted(viewModel: PlayerViewModel) {
    viewModel.onScreenStarted()
}
