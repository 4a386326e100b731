package com.tellemex.app.ui.screens

/**
 * Suspends as long as onScreenStarted does, so the caller waits for it to finish.
 */
private suspend fun onPlayerScreenStarted(viewModel: PlayerViewModel) {
    viewModel.onScreenStarted()
}
