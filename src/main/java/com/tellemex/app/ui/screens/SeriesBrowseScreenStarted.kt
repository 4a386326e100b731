/*
 * Forwards the series browse screen's start signal to its view model.
 */
package com.tellemex.app.ui.screens

internal suspend fun seriesBrowseScreenStarted(viewModel: SeriesBrowseViewModel) {
  viewModel.onScreenStarted()
}
