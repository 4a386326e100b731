/*
 * Draws one series card for a list index, taking download state for that series' lead book from
 * the shared UI state when it is composed. The list, click handler and state holder are fixed at
 * construction.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.tellemex.app.core.model.SeriesStackSummary
import com.tellemex.app.ui.common.containsDownloadedBook
import com.tellemex.app.ui.common.downloadProgressForBook

// Item content for the home screen's series row: one card per series, with the lead book's download state.
internal class HomeSeriesItemContent(
    private val items: List<SeriesStackSummary>,
    private val onOpenSeries: (SeriesStackSummary) -> Unit,
    private val uiState: State<HomeUiState>
) {
    /**
     * Reading uiState.value here recomposes the card whenever the home state changes.
     */
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must be below items.size, or this throws.
        val summary = items[index]
        // The remembered click lambda stays the same across recompositions until onOpenSeries or
        // summary changes.
        SeriesStackCard(
            summary = summary,
            isDownloaded = containsDownloadedBook(
                downloadedBookIds = uiState.value.downloadedBookIds,
                book = summary.leadBook
            ),
            downloadProgress = downloadProgressForBook(
                downloadProgressByBookId = uiState.value.downloadProgressByBookId,
                book = summary.leadBook
            ),
            onClick = remember(onOpenSeries, summary) { { onOpenSeries(summary) } }
        )
    }
}
