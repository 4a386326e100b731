/*
 * Shows a narrator's books from NarratorDetailViewModel as a scrollable list inside the shared
 * detail scaffold, wiring each row's actions to the view model and the navigation callbacks. A
 * collection picker dialog opens over the screen for whichever book id is held in local state.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tellemex.app.core.model.BookSummary

/** The books a narrator reads, as a list. */
@Composable
fun NarratorDetailScreen(
    onBack: () -> Unit,
    onOpenBook: (String) -> Unit,
    onOpenPlayer: () -> Unit,
    viewModel: NarratorDetailViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Kept across recompositions. Null means no picker is open, and a row's picker action sets it
    // to that book's id.
    val collectionPickerBookId = remember { mutableStateOf<String?>(null) }
    // Remembered per view model, so rows get the same lambda on each recomposition. The choice
    // follows the book's current status: a finished book becomes unfinished, and any other becomes
    // finished.
    val onMarkFinishedToggle = remember(viewModel) {
        { book: BookSummary -> if (hasFinishedStatusProgress(book)) viewModel.markAsUnfinished(book.id) else viewModel.markAsFinished(book.id) }
    }
    DetailScaffold(
        title = uiState.narratorName,
        onBack = onBack,
        isLoading = uiState.isLoading,
        errorMessage = uiState.errorMessage,
        isEmpty = uiState.books.isEmpty(),
        onRefresh = viewModel::refresh,
        actionMessage = uiState.actionMessage,
        onActionMessageShown = viewModel::clearActionMessage,
    ) { padding ->
        val books = uiState.books
        val content = FacetBooksItemContent(
            books, { setCollectionPickerBookId(collectionPickerBookId, it) }, onMarkFinishedToggle, viewModel::resetBookProgress,
            viewModel::toggleDownload, onOpenBook, uiState,
        )
        LazyColumn(Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(vertical = 8.dp)) {
            // Each row is keyed by its book id, so rows keep their place and state when the list
            // changes.
            items(books.size, key = FacetBooksItemKey({ (it as BookSummary).id }, books), contentType = FacetBooksItemContentType(FacetBooksItemsDefaultKey, books)) { index ->
                content(this, index)
            }
        }
    }
    // The dialog sits outside the scaffold and shows while an id is held. Dismissing it clears the
    // id, which removes the dialog.
    collectionPickerBookId.value?.let { CollectionPickerDialog(bookId = it, onDismiss = { collectionPickerBookId.value = null }) }
}
