/*
 * Shows one collection's books through EntityBooksScaffold, which supplies the title, loading,
 * error, messages and layout switch, while this screen only lays out the books. The layout mode
 * comes from the view model and picks the grid or list branch on each recomposition. Both branches
 * key their items by book id.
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.ui.common.standardGridCoverWidth

/** A collection's books, in the grid or the list the book lists use; each can be taken out. */
@Composable
fun CollectionDetailScreen(
    onBack: () -> Unit,
    onOpenBook: (String) -> Unit,
    onOpenPlayer: () -> Unit,
    viewModel: CollectionDetailViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Remembered so the same key lambda is reused across recompositions; it casts its argument to
    // BookSummary and returns the id.
    val key = remember { { book: Any -> (book as BookSummary).id } }
    EntityBooksScaffold(uiState, onBack, viewModel, emptyText = "No books in this collection.") { padding, books ->
        if (uiState.layoutMode == BooksLayoutMode.Grid) {
            // Built from the current books when this branch composes, then called for each index.
            val content = CollectionGridItemContent(books, onOpenBook, viewModel)
            // Cells are at least 8 dp wider than on the Browse grid.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(standardGridCoverWidth + 8.dp),
                modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(AppScreenHorizontalPadding, 12.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Book ids key the items, so they must be unique within the collection, since a
                // lazy grid rejects duplicate keys.
                items(books.size, key = CollectionGridKeyWrapper(key, books), contentType = CollectionGridContentTypeWrapper(CollectionGridDefaultKey, books)) { index ->
                    content(this, index)
                }
            }
        } else {
            val content = CollectionListItemContent(books, onOpenBook, viewModel)
            // The scaffold's padding applies to the list itself, while the content padding only
            // adds space above the first row and below the last.
            LazyColumn(Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(vertical = 8.dp)) {
                items(books.size, key = CollectionListKeyWrapper(key, books), contentType = CollectionListContentTypeWrapper(CollectionListDefaultKey, books)) { index ->
                    content(this, index)
                }
            }
        }
    }
}

/** The frame of a collection or playlist page, with its grid and list switch. */
@Composable
internal fun EntityBooksScaffold(
    uiState: EntityBooksUiState,
    onBack: () -> Unit,
    viewModel: EntityBooksViewModel,
    emptyText: String,
    content: @Composable (PaddingValues, List<BookSummary>) -> Unit,
) {
    // isEmpty is computed from the books list, and refresh and clearActionMessage go straight to
    // the view model. The toggle asks for the opposite mode, but uiState changes only after the
    // view model writes the preference.
    DetailScaffold(
        title = uiState.name,
        onBack = onBack,
        isLoading = uiState.isLoading,
        errorMessage = uiState.errorMessage,
        isEmpty = uiState.books.isEmpty(),
        onRefresh = viewModel::refresh,
        actionMessage = uiState.actionMessage,
        onActionMessageShown = viewModel::clearActionMessage,
        emptyText = emptyText,
        actions = {
            val isGrid = uiState.layoutMode == BooksLayoutMode.Grid
            LayoutToggleButton(isGrid) { viewModel.setLayoutMode(if (isGrid) BooksLayoutMode.List else BooksLayoutMode.Grid) }
        },
    ) { padding -> content(padding, uiState.books) }
}
