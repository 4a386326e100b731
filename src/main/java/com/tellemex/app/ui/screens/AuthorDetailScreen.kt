/*
 * Draws an author's page from AuthorDetailViewModel state: an optional about text taken from the
 * author's HTML description, then one item per display entry in either a lazy grid or a lazy list.
 * The top bar toggles series collapsing and the layout mode through the view model, and its new
 * state then decides which container and which entries appear. Item content comes from separate
 * grid and list content objects that share addToListBookId. When that holds a book id, a
 * collection picker dialog opens for the book.
 */
package com.tellemex.app.ui.screens

import android.text.Html
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.UnfoldLess
import androidx.compose.material.icons.filled.UnfoldMore
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tellemex.app.ui.common.standardGridCoverWidth

/** An author's books, in a grid or a list, with each series collapsible into one entry. */
@Composable
fun AuthorDetailScreen(
    onBack: () -> Unit,
    onOpenBook: (String) -> Unit,
    onOpenSeries: (String) -> Unit,
    onOpenPlayer: () -> Unit,
    viewModel: AuthorDetailViewModel = hiltViewModel(),
) {
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    val state = uiState.value
    val addToListBookId = remember { mutableStateOf<String?>(null) }
    val entries = state.entries
    // These are remembered once, so the key and content-type lambdas keep the same identity across
    // recompositions.
    val key = remember { { entry: AuthorDisplayEntry -> entry.stableKey() } }
    val contentType = remember { { entry: AuthorDisplayEntry -> entry::class.simpleName } }
    DetailScaffold(
        title = state.authorName,
        onBack = onBack,
        isLoading = state.isLoading,
        errorMessage = state.errorMessage,
        isEmpty = entries.isEmpty(),
        onRefresh = remember(viewModel) { RefreshAction(viewModel) },
        actionMessage = state.actionMessage,
        onActionMessageShown = viewModel::clearActionMessage,
        actions = {
            IconButton(onClick = remember(viewModel) { ToggleCollapseSeriesAction(viewModel) }) {
                // The icon shows what a tap will do: expand while series are collapsed, collapse
                // while they are expanded.
                if (state.collapseSeries) {
                    Icon(Icons.Filled.UnfoldMore, contentDescription = "Expand Series")
                } else {
                    Icon(Icons.Filled.UnfoldLess, contentDescription = "Collapse Series")
                }
            }
            val setLayoutMode = remember(viewModel) { LayoutModeSetter(viewModel) }
            val isGrid = state.layoutMode == AuthorLayoutMode.Grid
            LayoutToggleButton(isGrid) { setLayoutMode(if (isGrid) AuthorLayoutMode.List else AuthorLayoutMode.Grid) }
        },
    ) { padding ->
        val about = state.author?.description?.takeIf { it.isNotBlank() }?.let { Html.fromHtml(it, Html.FROM_HTML_MODE_COMPACT).toString().trim() }
        // about is the HTML description turned into trimmed plain text. It is null when the
        // description is null or blank, and then neither container gets an about item.
        if (state.layoutMode == AuthorLayoutMode.Grid) {
            val content = AuthorDetailGridItemContent(entries, onOpenBook, addToListBookId, viewModel, onOpenSeries, uiState)
            // Adaptive columns fit as many columns as the width allows, each at least one cover
            // width plus 8 dp wide.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(standardGridCoverWidth + 8.dp),
                modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(AppScreenHorizontalPadding, 12.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // maxLineSpan makes the about text fill a whole row above the first cover.
                about?.let { item(span = { GridItemSpan(maxLineSpan) }) { AuthorAbout(it) } }
                // The content type is the entry's class name, so book items and series items only
                // reuse compositions of their own kind.
                items(entries.size, key = ItemKeyFunction(key, entries), contentType = ItemContentTypeFunction(contentType, entries)) { index ->
                    content(this, index)
                }
            }
        } else {
            val content = AuthorDetailListItemContent(entries, onOpenBook, addToListBookId, viewModel, onOpenSeries, uiState)
            LazyColumn(Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(vertical = 8.dp)) {
                about?.let { item { AuthorAbout(it, Modifier.padding(horizontal = AppScreenHorizontalPadding)) } }
                items(entries.size, key = ItemKeyFunction(key, entries), contentType = ItemContentTypeFunction(contentType, entries)) { index ->
                    content(this, index)
                }
            }
        }
    }
    // The dialog shows while a book id is set, and dismissing it clears the id.
    addToListBookId.value?.let { CollectionPickerDialog(bookId = it, onDismiss = { addToListBookId.value = null }) }
}

/**
 * Lazy keys must be unique within a container. Entries hold each series only once, and the
 * prefixes keep a book id and a series name with the same text apart, for example "book:x" and
 * "series:x".
 */
private fun AuthorDisplayEntry.stableKey(): String = when (this) {
    is AuthorDisplayEntry.BookItem -> "book:${book.id}"
    is AuthorDisplayEntry.SeriesItem -> "series:$seriesName"
}

@Composable
private fun AuthorAbout(text: String, modifier: Modifier = Modifier) {
    Text(text, style = MaterialTheme.typography.bodyMedium, modifier = modifier.padding(bottom = 8.dp))
}
