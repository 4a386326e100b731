/*
 * Shows one playlist's books using the shared entity-books scaffold. The scaffold gets the
 * collected ui state, back action, view model and empty text, and hands back the content padding
 * plus the books to draw. The ui state's layout mode picks either an adaptive grid of cover cards
 * or a single-column list of rows, and both key their items by book id. Every card or row sends
 * its reset-progress and remove actions to the view model with that book's id. Its click goes
 * through CollectionBookClick with onOpenBook.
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.ui.common.standardGridCoverWidth

/** A playlist's books in its order, in the grid or the list; each can be taken out. */
@Composable
fun PlaylistDetailScreen(
    onBack: () -> Unit,
    onOpenBook: (String) -> Unit,
    onOpenPlayer: () -> Unit,
    viewModel: PlaylistDetailViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    EntityBooksScaffold(uiState, onBack, viewModel, emptyText = "No books in this playlist.") { padding, books ->
        if (uiState.layoutMode == BooksLayoutMode.Grid) {
            LazyVerticalGrid(
                columns = GridCells.Adaptive(standardGridCoverWidth + 8.dp),
                modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(AppScreenHorizontalPadding, 12.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Keys come from book ids, so when one book is removed the remaining cards keep
                // their own item state instead of shifting it to a neighbour.
                items(books.size, key = PlaylistGridKeyOf(BookSummary::id, books), contentType = PlaylistGridContentTypeOf(PlaylistGridNoKey, books)) { index ->
                    val book = books[index]
                    FacetBookGridCard(
                        book = book,
                        onClick = CollectionBookClick(onOpenBook, book),
                        onResetProgress = { viewModel.resetBookProgress(book.id) },
                        removeFromCollectionLabel = "Remove from playlist",
                        itemActionsTalkbackLabel = "Playlist item actions",
                        onRemoveFromCollection = { viewModel.removeBook(book.id) },
                    )
                }
            }
        } else {
            LazyColumn(Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(vertical = 8.dp)) {
                items(books.size, key = PlaylistItemKey({ (it as BookSummary).id }, books)) { index ->
                    val book = books[index]
                    CollectionBookRow(
                        book = book,
                        onClick = CollectionBookClick(onOpenBook, book),
                        onResetProgress = { viewModel.resetBookProgress(book.id) },
                        onRemove = { viewModel.removeBook(book.id) },
                        removeLabel = "Remove from playlist",
                    )
                }
            }
        }
    }
}
