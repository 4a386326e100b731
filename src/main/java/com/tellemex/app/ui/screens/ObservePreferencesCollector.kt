/*
 * Reacts to the download manager's active items, despite its name, and writes two download fields
 * of the shared state.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.downloads.manager.DownloadItem
import com.tellemex.app.ui.common.activeDownloadProgressByUiKey
import com.tellemex.app.ui.common.completedDownloadUiKeys
import com.tellemex.app.ui.common.downloadProgressForBook
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class ObservePreferencesCollector(
    private val viewModel: BookDetailViewModel,
) : FlowCollector<List<DownloadItem>> {
    override suspend fun emit(downloads: List<DownloadItem>) {
        // The book is read from the state at each emission; progress is worked out for whichever
        // book is shown at that moment.
        val downloadProgress =
            downloads
                .activeDownloadProgressByUiKey()
                .downloadProgressForBook(viewModel.uiState.value.detail?.book)
        viewModel.mutableUiState.update { state ->
            state.copy(
                downloadedBookIds = downloads.completedDownloadUiKeys(),
                activeDownloadProgress = downloadProgress,
            )
        }
    }
}
