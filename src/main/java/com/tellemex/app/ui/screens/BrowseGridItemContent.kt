/*
 * Builds the grid cell for one index by reading the entry from items and handing BookGridItem or
 * SeriesStackGridItem their click and menu callbacks. Each callback is a small object built around
 * the entry and the shared view model, the opener lambdas or the collection-picker state. Each one
 * is wrapped in remember keyed on those inputs, so the same object is kept across recompositions
 * while they stay equal. Download state is read from uiState on every composition, so a change
 * there recomposes the cell.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.tellemex.app.ui.common.containsDownloadedBook
import com.tellemex.app.ui.common.downloadProgressForBook

internal class BrowseGridItemContent(
    private val items: List<BooksGridEntry>,
    private val onBookClick: (String) -> Unit,
    private val collectionPickerBookId: MutableState<String?>,
    private val viewModel: BooksBrowseViewModel,
    private val onSeriesClick: (String) -> Unit,
    private val uiState: State<BooksBrowseUiState>,
) {
    // Renders a single book or a series stack, depending on the grid entry at the given index.
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // items[index] throws if the index is outside the list, so the grid's item count must
        // match items.size.
        when (val entry = items[index]) {
            is BooksGridEntry.BookItem -> {
                // Each remember key list holds exactly what its callback captures, so a new entry
                // or view model rebuilds that callback.
                BookGridItem(
                    book = entry.book,
                    onClick = remember(onBookClick, entry) { BrowseGrid4OpenBook(onBookClick, entry) },
                    isDownloaded = containsDownloadedBook(uiState.value.downloadedBookIds, entry.book),
                    downloadProgress = downloadProgressForBook(uiState.value.downloadProgressByBookId, entry.book),
                    onAddToCollection = remember(collectionPickerBookId, entry) { BrowseGrid4SelectBookForCollection(entry, collectionPickerBookId) },
                    onMarkFinishedToggle = remember(entry, viewModel) { BrowseGrid4ToggleBookFinished(entry, viewModel) },
                    onResetProgress = remember(viewModel, entry) { BrowseGrid4ResetBookProgress(viewModel, entry) },
                    onToggleDownload = remember(viewModel, entry) { BrowseGrid4ToggleBookDownload(viewModel, entry) },
                )
            }

            is BooksGridEntry.SeriesStack -> {
                SeriesStackGridItem(
                    entry = entry,
                    onClick = remember(onSeriesClick, entry) { BrowseGrid4OpenSeries(onSeriesClick, entry) },
                    isDownloaded = containsDownloadedBook(uiState.value.downloadedBookIds, entry.leadBook),
                    downloadProgress = downloadProgressForBook(uiState.value.downloadProgressByBookId, entry.leadBook),
                    onAddToCollection = remember(collectionPickerBookId, entry) { BrowseGrid4SelectSeriesForCollection(entry, collectionPickerBookId) },
                    onMarkFinishedToggle = remember(entry, viewModel) { BrowseGrid4ToggleSeriesFinished(entry, viewModel) },
                    onResetProgress = remember(viewModel, entry) { BrowseGrid4ResetSeriesProgress(viewModel, entry) },
                    onToggleDownload = remember(viewModel, entry) { BrowseGrid4ToggleSeriesDownload(viewModel, entry) },
                )
            }
        }
    }
}
