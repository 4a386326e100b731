/*
 * Builds the item lambda for a lazy list of browse entries. Each call looks up the entry at the
 * given index and renders either a single book row or a series stack row. It wires click,
 * collection-picker, finished, reset and download callbacks to the view model and to the shared
 * picker state. Download status and progress are read from uiState when the row composes, so rows
 * recompose as that state changes.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.tellemex.app.ui.common.containsDownloadedBook
import com.tellemex.app.ui.common.downloadProgressForBook

internal fun BrowseScreenItemContent(
    items: List<BooksGridEntry>,
    onBookClick: (String) -> Unit,
    collectionPickerBookId: MutableState<String?>,
    viewModel: BooksBrowseViewModel,
    onSeriesClick: (String) -> Unit,
    uiState: State<BooksBrowseUiState>
): @Composable (LazyItemScope.(Int) -> Unit) {
    // The lambda keeps references to items and the callbacks. It reads uiState.value on each call,
    // not once here, so rows never show a stale snapshot.
    return {
        // The index must lie within items, or the lookup throws. The list's item count must
        // therefore equal items.size.
        when (val entry = items[it]) {
            is BooksGridEntry.BookItem -> {
                BookListItem(
                    book = entry.book,
                    onClick = BrowseGrid5OpenBook(onBookClick, entry),
                    isDownloaded = uiState.value.downloadedBookIds.containsDownloadedBook(entry.book),
                    downloadProgress = uiState.value.downloadProgressByBookId.downloadProgressForBook(entry.book),
                    onAddToCollection = BrowseGrid5SelectBookForCollection(entry, collectionPickerBookId),
                    onMarkFinishedToggle = BrowseGrid5ToggleBookFinished(entry, viewModel),
                    onResetProgress = BrowseGrid5ResetBookProgress(viewModel, entry),
                    onToggleDownload = BrowseGrid5ToggleBookDownload(viewModel, entry)
                )
            }

            is BooksGridEntry.SeriesStack -> {
                // A series stack shows only the lead book's download state and progress, not those
                // of the other books in the stack.
                val leadBook = entry.leadBook
                SeriesStackListItem(
                    stack = entry,
                    onClick = BrowseGrid5OpenSeries(onSeriesClick, entry),
                    isDownloaded = uiState.value.downloadedBookIds.containsDownloadedBook(leadBook),
                    downloadProgress = uiState.value.downloadProgressByBookId.downloadProgressForBook(leadBook),
                    onAddToCollection = BrowseGrid5SelectSeriesForCollection(entry, collectionPickerBookId),
                    onMarkFinishedToggle = BrowseGrid5ToggleSeriesFinished(entry, viewModel),
                    onResetProgress = BrowseGrid5ResetSeriesProgress(viewModel, entry),
                    onToggleDownload = BrowseGrid5ToggleSeriesDownload(viewModel, entry)
                )
            }
        }
    }
}
