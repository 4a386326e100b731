package com.tellemex.app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.ui.common.containsDownloadedBook
import com.tellemex.app.ui.common.downloadProgressForBook

internal class BrowseGridItemContent(
    private val items: List<BooksGridEntry>,
    private val onBookClick: (BookSummary) -> Unit,
    private val collectionPickerBookId: MutableState<String?>,
    private val viewModel: BooksBrowseViewModel,
    private val onSeriesClick: (BooksGridEntry.SeriesStack) -> Unit,
    private val uiState: State<BooksBrowseUiState>,
) {
    // Renders a single book or a series stack, depending on the grid entry at the given index.
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Entries are either single books or series stacks; a stack uses its lead book for
        // download state and progress.
        when (val entry = items[index]) {
            is BooksGridEntry.BookItem -> {
                BookGridItem(
                    book = entry.book,
                    onClick = remember(onBookClick, entry) { BookAction1(onBookClick, entry) },
                    isDownloaded = containsDownloadedBook(uiState.value.downloadedBookIds, entry.book),
                    downloadProgress = downloadProgressForBook(uiState.value.downloadProgressByBookId, entry.book),
                    onRequestAddToCollection = remember(collectionPickerBookId, entry) { BookAction2(entry, collectionPickerBookId) },
                    onDownloadBook = remember(entry, viewModel) { BookAction3(entry, viewModel) },
                    onRemoveBookDownload = remember(viewModel, entry) { BookAction4(viewModel, entry) },
                    onDeleteBookLocalData = remember(viewModel, entry) { BookAction5(viewModel, entry) },
                )
            }

            is BooksGridEntry.SeriesStack -> {
                SeriesStackGridItem(
                    entry = entry,
                    onClick = remember(onSeriesClick, entry) { SeriesAction1(onSeriesClick, entry) },
                    isDownloaded = containsDownloadedBook(uiState.value.downloadedBookIds, entry.leadBook),
                    downloadProgress = downloadProgressForBook(uiState.value.downloadProgressByBookId, entry.leadBook),
                    onRequestAddToCollection = remember(collectionPickerBookId, entry) { SeriesAction2(entry, collectionPickerBookId) },
                    onDownloadBook = remember(entry, viewModel) { SeriesAction3(entry, viewModel) },
                    onRemoveBookDownload = remember(viewModel, entry) { SeriesAction4(viewModel, entry) },
                    onDeleteBookLocalData = remember(viewModel, entry) { SeriesAction5(viewModel, entry) },
                )
            }
        }
    }
}
