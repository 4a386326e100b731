/*
 * Shows a genre's books from GenreDetailViewModel inside DetailScaffold, which takes the loading,
 * error, empty, refresh and action-message states from uiState. A layout toggle switches between a
 * grid and a list, and both build the same per-book actions from the view model and read download
 * state from the downloaded ids and the progress map. Choosing Add to collection stores the book
 * id, which opens CollectionPickerDialog until it is dismissed.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.ui.common.containsDownloadedBook
import com.tellemex.app.ui.common.downloadProgressForBook
import com.tellemex.app.ui.common.standardGridCoverWidth

/** The books of a genre, in the grid or the list the book lists use. */
@Composable
fun GenreDetailScreen(
    onBack: () -> Unit,
    onOpenBook: (String) -> Unit,
    onOpenPlayer: () -> Unit,
    viewModel: GenreDetailViewModel = hiltViewModel(),
) {
    // The book list and messages come from uiState; the layout choice is its own flow on the view
    // model, read beside it.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val layoutMode by viewModel.layoutMode.collectAsStateWithLifecycle()
    // Null keeps the collection picker closed; an item's Add to collection action sets it to that
    // book's id.
    val collectionPickerBookId = remember { mutableStateOf<String?>(null) }
    // Remembered once, so grid and list get the same key function on every recomposition; it casts
    // its argument to BookSummary and so must only be handed books.
    val key = remember { { book: Any? -> (book as BookSummary).id } }
    DetailScaffold(
        title = uiState.genreName,
        onBack = onBack,
        isLoading = uiState.isLoading,
        errorMessage = uiState.errorMessage,
        isEmpty = uiState.books.isEmpty(),
        onRefresh = viewModel::refresh,
        actionMessage = uiState.actionMessage,
        onActionMessageShown = viewModel::clearActionMessage,
        actions = {
            val isGrid = layoutMode == BooksLayoutMode.Grid
            LayoutToggleButton(isGrid) { viewModel.setLayoutMode(if (isGrid) BooksLayoutMode.List else BooksLayoutMode.Grid) }
        },
    ) { padding ->
        val books = uiState.books
        // Each layout uses its own lazy container, so toggling builds a new one rather than
        // reusing the scroll position of the other.
        if (layoutMode == BooksLayoutMode.Grid) {
            // GridCells.Adaptive fits as many columns as the width allows, each at least a cover
            // plus 8.dp, and shares the leftover width among them; with a 120.dp minimum and 8.dp
            // spacing, a 400.dp row gets three columns.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(standardGridCoverWidth + 8.dp),
                modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(AppScreenHorizontalPadding, 12.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Grid items are keyed through the remembered book key and typed through the
                // content-type helper, so recycled cells only take books.
                items(books.size, key = GenreDetailGridKey(key, books), contentType = GenreDetailGridContentType(GenreDetailNoKey, books)) { index ->
                    val book = books[index]
                    // The click and menu actions are built from the book and the view model for
                    // each item, the grid's set here and the list's below.
                    BookGridItem(
                        book = book,
                        onClick = GenreDetailBookClickAction(onOpenBook, book),
                        isDownloaded = uiState.downloadedBookIds.containsDownloadedBook(book),
                        downloadProgress = uiState.downloadProgressByBookId.downloadProgressForBook(book),
                        onAddToCollection = GenreDetailCollectionPickerAction(book, collectionPickerBookId),
                        onMarkFinishedToggle = GenreDetailMarkFinishedAction(book, viewModel),
                        onResetProgress = GenreDetailResetProgressAction(viewModel, book),
                        onToggleDownload = GenreDetailToggleDownloadAction(viewModel, book),
                    )
                }
            }
        } else {
            // The list takes the scaffold padding and only vertical content padding; the rows set
            // their own sides.
            LazyColumn(Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(vertical = 8.dp)) {
                // List items use the same book key as the grid, through their own key and
                // content-type helpers.
                items(books.size, key = GenreDetailListKey(key, books), contentType = GenreDetailListContentType(GenreDetailNoKey, books)) { index ->
                    val book = books[index]
                    BookListItem(
                        book = book,
                        onClick = GenreDetailBookClickAlternateAction(onOpenBook, book),
                        isDownloaded = uiState.downloadedBookIds.containsDownloadedBook(book),
                        downloadProgress = uiState.downloadProgressByBookId.downloadProgressForBook(book),
                        onAddToCollection = GenreDetailCollectionPickerAlternateAction(book, collectionPickerBookId),
                        onMarkFinishedToggle = GenreDetailMarkFinishedAlternateAction(book, viewModel),
                        onResetProgress = GenreDetailResetProgressAlternateAction(viewModel, book),
                        onToggleDownload = GenreDetailToggleDownloadAlternateAction(viewModel, book),
                    )
                }
            }
        }
    }
    // Drawn after the scaffold, so the dialog sits above it; dismissing resets the id to null and
    // closes it.
    collectionPickerBookId.value?.let { CollectionPickerDialog(bookId = it, onDismiss = { collectionPickerBookId.value = null }) }
}
