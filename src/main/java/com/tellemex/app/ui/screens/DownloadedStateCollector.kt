/*
 * Turns each list of downloads into two home state fields: the set of completed book keys and the
 * progress map for downloads still running.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.downloads.manager.DownloadItem
import com.tellemex.app.ui.common.activeDownloadProgressByUiKey
import com.tellemex.app.ui.common.completedDownloadUiKeys
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class DownloadedStateCollector(
    private val viewModel: HomeViewModel,
) : FlowCollector<List<DownloadItem>> {
    override suspend fun emit(
        value: List<DownloadItem>,
    ) {
        // Both fields come from the same list in one update, so the completed set and the progress
        // map always match one snapshot.
        viewModel.mutableUiState.update { state ->
            state.copy(
                downloadedBookIds = completedDownloadUiKeys(
                    downloads = value,
                ),
                downloadProgressByBookId = activeDownloadProgressByUiKey(value),
            )
        }
}
}
