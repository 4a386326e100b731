package com.tellemex.app.ui.screens

/**
 * Suspend wrapper that only forwards to onScreenStarted on the view model.
 */
private suspend fun seriesBrowseScreenStarted(viewModel: SeriesBrowseViewModel) {
  viewModel.onScreenStarted()
}
