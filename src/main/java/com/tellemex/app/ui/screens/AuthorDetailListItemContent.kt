/*
 * Renders one row of the author detail list from its index, mirroring the grid cell: books become
 * AuthorBookRow and series become AuthorSeriesListRow. Download state is looked up in uiState on
 * each composition. Click, list, download and reset actions are remembered against the objects
 * they capture, so a row keeps the same instances until those change.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.tellemex.app.ui.common.containsDownloadedBook
import com.tellemex.app.ui.common.downloadProgressForBook

/**
 * Takes the same inputs as the grid variant, and invoke needs only a list index.
 */
internal class AuthorDetailListItemContent(
    private val items: List<AuthorDisplayEntry>,
    private val onBookClick: (String) -> Unit,
    private val addToListBookId: MutableState<String?>,
    private val viewModel: AuthorDetailViewModel,
    private val onSeriesClick: (String) -> Unit,
    private val uiState: State<AuthorDetailUiState>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws IndexOutOfBoundsException if index is outside items.
        when (val entry = items[index]) {
            is AuthorDisplayEntry.BookItem -> {
                // The download flag and progress are resolved through the shared helpers each time
                // this row recomposes, because it reads uiState.value.
                AuthorBookRow(
                    book = entry.book,
                    isDownloaded = uiState.value.downloadedBookIds.containsDownloadedBook(entry.book),
                    downloadProgress = uiState.value.downloadProgressByBookId.downloadProgressForBook(entry.book),
                    openBook = remember(onBookClick, entry) { BookClickAction(onBookClick, entry) },
                    addToList = remember(addToListBookId, entry) {
                        AddToListAction(entry, addToListBookId)
                    },
                    toggleDownload = remember(entry, viewModel) {
                        ToggleDownloadAction(viewModel, entry)
                    },
                    removeDownload = remember(viewModel, entry) {
                        ToggleDownloadAction(viewModel, entry)
                    },
                    resetProgress = remember(viewModel, entry) {
                        // Rebuilt only when viewModel or entry changes; otherwise the row passes
                        // the same action object as before.
                        ResetProgressAction(viewModel, entry)
                    },
                )
            }

            is AuthorDisplayEntry.SeriesItem -> {
                // A series row shows its lead book's download state.
                AuthorSeriesListRow(
                    item = entry,
                    isDownloaded = uiState.value.downloadedBookIds.containsDownloadedBook(entry.leadBook),
                    downloadProgress = uiState.value.downloadProgressByBookId.downloadProgressForBook(entry.leadBook),
                    openSeries = remember(onSeriesClick, entry) {
                        SeriesClickAction(onSeriesClick, entry)
                    },
                )
            }
        }
    }
}
