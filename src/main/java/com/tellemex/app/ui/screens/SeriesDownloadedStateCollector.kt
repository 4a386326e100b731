/*
 * Copies each download list from the download manager into SeriesDetailViewModel's state as
 * completed ids and active progress; the view model collects it from init for its whole lifetime.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.downloads.manager.DownloadItem
import com.tellemex.app.ui.common.activeDownloadProgressByUiKey
import com.tellemex.app.ui.common.completedDownloadUiKeys

import kotlinx.coroutines.flow.update

internal class SeriesDownloadedStateCollector<T>(
    private val viewModel: SeriesDetailViewModel,
) : kotlinx.coroutines.flow.FlowCollector<List<DownloadItem>> {
    /**
     * Only the two download fields change; entries and loading flags stay as they are.
     */
    override suspend fun emit(value: List<DownloadItem>) {
        // Both maps are rebuilt from the full download list on every emission, so items that
        // disappear drop out of the state.
        viewModel.mutableUiState.update { current ->
            current.copy(
                downloadedBookIds = value.completedDownloadUiKeys(),
                downloadProgressByBookId = value.activeDownloadProgressByUiKey(),
            )
        }
    }
}
