/*
 * Forwards every emitted download list to the player view model, which uses it to refresh the
 * current download state.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.downloads.manager.DownloadItem
import kotlinx.coroutines.flow.FlowCollector

internal class DownloadsCollector(
    private val viewModel: PlayerViewModel
) : FlowCollector<List<DownloadItem>> {
    override suspend fun emit(value: List<DownloadItem>) {
        viewModel.syncCurrentDownloadState(value)
    }
}
