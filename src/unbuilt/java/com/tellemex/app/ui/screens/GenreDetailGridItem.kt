/*
 * Renders one book cell of a lazy grid by index, handing BookGridItem the book from items plus its
 * download flag and progress taken from uiState. A long press writes the book id into
 * collectionPickerBookId, which is shared with the caller, and the favorite and download actions
 * forward the id to the view model.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.ui.common.containsDownloadedBook
import com.tellemex.app.ui.common.downloadProgressForBook

class GenreDetailGridItem(
    private val items: List<BookSummary>,
    private val onBookClick: (BookSummary) -> Unit,
    private val collectionPickerBookId: MutableState<String?>,
    private val viewModel: GenreDetailViewModel,
    private val uiState: State<GenreDetailUiState>,
) {
    @Composable operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val it = items[index]
        // uiState.value is read during composition, so a change to that state recomposes the cell
        // with fresh download data.
        BookGridItem(
            book = it,
            onClick = { onBookClick(it) },
            isDownloaded = containsDownloadedBook(uiState.value.downloadedBookIds, it),
            downloadProgress = downloadProgressForBook(uiState.value.downloadProgressByBookId, it),
            onLongPress = { collectionPickerBookId.value = it.id },
            onToggleFavorite = { viewModel.toggleFavorite(it.id, it.isFavorite) },
            onDownload = { viewModel.downloadBook(it.id) },
            onRemoveDownload = { viewModel.removeDownload(it.id) },
        )
    }
}
