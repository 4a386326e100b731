/*
 * Lets the user type a search and browse what it finds. A text field feeds the query to the view
 * model, and a single LazyColumn below it shows recent searches while the query is blank, or the
 * results otherwise. Results start with a status line while there are none yet, then sections for
 * books, authors, series and narrators. Each section is built from index-based key and
 * content-type adapters over its list plus a per-item renderer object. Action messages appear as
 * toasts and are then cleared. A collection picker dialog opens for a book chosen for quick-add.
 */
package com.tellemex.app.ui.screens

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.model.NamedEntitySummary
import com.tellemex.app.core.util.hasFinishedProgress
import com.tellemex.app.core.util.searchMetadataLabel
import com.tellemex.app.ui.components.AppDropdownMenu
import com.tellemex.app.ui.components.AppDropdownMenuItem

@Composable
fun SearchScreen(
    onBookClick: (String) -> Unit,
    onAuthorClick: (String) -> Unit,
    onSeriesClick: (String) -> Unit,
    onNarratorClick: (String) -> Unit,
    viewModel: SearchViewModel = hiltViewModel(),
) {
    // Kept as a State object as well as delegated, because book rows take the State itself and
    // read its current value when they compose.
    val uiStateDelegate = viewModel.uiState.collectAsStateWithLifecycle()
    val uiState by uiStateDelegate
    // Id of the book whose collection picker is open, or null when it is closed. It is handed to
    // every book row's quick-add action and cleared when the dialog is dismissed.
    val collectionPickerBookId = remember { mutableStateOf<String?>(null) }
    val context = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // Keyed on the message. Clearing it sets the key to null, so a later message, even with the
    // same text, changes the key again and shows a new toast.
    LaunchedEffect(uiState.actionMessage) {
        uiState.actionMessage?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            viewModel.clearActionMessage()
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // Every edit goes straight to onQueryChange. The clear icon appears only for a non-empty
        // query and sends an empty string through the same path.
        OutlinedTextField(
            value = uiState.query,
            onValueChange = viewModel::onQueryChange,
            label = { Text("Search") },
            placeholder = { Text("Books, authors, series, narrators") },
            leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
            trailingIcon = {
                if (uiState.query.isNotEmpty()) {
                    IconButton(onClick = { viewModel.onQueryChange("") }) { Icon(Icons.Filled.Clear, contentDescription = "Clear") }
                }
            },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(horizontal = AppScreenHorizontalPadding, vertical = 12.dp),
        )
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = AppScreenHorizontalPadding, end = AppScreenHorizontalPadding, bottom = 24.dp),
        ) {
            val terms: List<Any?> = uiState.recentTerms
            // A blank query, such as three spaces, shows only recent searches. The early return
            // skips the status line and every result section, whatever results the state still
            // holds.
            if (uiState.query.isBlank()) {
                if (terms.isNotEmpty()) {
                    item {
                        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            SearchSectionTitle("Recent Searches", Modifier.weight(1f))
                            TextButton(onClick = SearchClearRecentTermsAction(viewModel)) { Text("Clear") }
                        }
                    }
                    // Each term is its own key, so the recent terms must be distinct; a lazy list
                    // throws on duplicate keys.
                    items(
                        count = terms.size,
                        key = SearchRecentKey({ it as String }, terms),
                        contentType = SearchRecentContentType(SearchRecentNullKey, terms),
                    ) { index -> SearchRecentTermItem(terms, viewModel, keyboardController).invoke(this, index) }
                }
                return@LazyColumn
            }
            when {
                // Status lines appear only while hasResults is false, so results already shown
                // stay in place during a reload. Loading is tested first, so while loading the
                // spinner replaces a previous error.
                uiState.isLoading && !uiState.hasResults -> item {
                    Box(modifier = Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                }
                uiState.errorMessage != null && !uiState.hasResults -> item {
                    Text(uiState.errorMessage.orEmpty(), color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(vertical = 16.dp))
                }
                // The query is trimmed for display, so "  dune " shows as No results for "dune".
                !uiState.hasResults -> item { Text("No results for \"${uiState.query.trim()}\".", modifier = Modifier.padding(vertical = 16.dp)) }
            }
            // The four sections share one LazyColumn, so keys carry a section prefix. An author
            // and a series that both have id 42 become "author:42" and "series:42" and never
            // collide.
            val books: List<Any> = uiState.books
            if (books.isNotEmpty()) {
                item { SearchSectionTitle("Books") }
                // The book renderer gets the state holder, so download flags come from the latest
                // state rather than from this snapshot.
                items(
                    count = books.size,
                    key = SearchBookKey({ "book:" + (it as BookSummary).id }, books),
                    contentType = SearchBookContentType(SearchBookNullContentType, books),
                ) { index -> SearchBookItem(uiState.books, collectionPickerBookId, viewModel, onBookClick, uiStateDelegate).invoke(this, index) }
            }
            val authors: List<Any> = uiState.authors
            if (authors.isNotEmpty()) {
                item { SearchSectionTitle("Authors") }
                items(
                    count = authors.size,
                    key = SearchAuthorKey({ "author:" + (it as NamedEntitySummary).id }, authors),
                    contentType = SearchAuthorContentType(SearchAuthorNullContentType, authors),
                ) { index -> SearchAuthorItem(uiState.authors, viewModel, onAuthorClick).invoke(this, index) }
            }
            val series: List<Any?> = uiState.series
            if (series.isNotEmpty()) {
                item { SearchSectionTitle("Series") }
                items(
                    count = series.size,
                    key = SearchSeriesKey({ "series:" + (it as NamedEntitySummary).id }, series),
                    contentType = SearchSeriesContentType(SearchSeriesNullContentType, series),
                ) { index -> SearchSeriesItem(series, viewModel, onSeriesClick).invoke(this, index) }
            }
            val narrators: List<Any> = uiState.narrators
            if (narrators.isNotEmpty()) {
                item { SearchSectionTitle("Narrators") }
                items(
                    count = narrators.size,
                    key = SearchNarratorKey({ "narrator:" + (it as NamedEntitySummary).id }, narrators),
                    contentType = SearchNarratorContentType(SearchNarratorNullContentType, narrators),
                ) { index -> SearchNarratorItem(uiState.narrators, viewModel, onNarratorClick).invoke(this, index) }
            }
        }
    }
    // Shown while a book id is held; dismissing clears the id, which removes the dialog on the
    // next composition.
    collectionPickerBookId.value?.let { CollectionPickerDialog(bookId = it, onDismiss = { collectionPickerBookId.value = null }) }
}

/**
 * The caller's modifier comes first and the padding after it, so a weight from the recent-searches
 * header row still applies to the title.
 */
@Composable
private fun SearchSectionTitle(title: String, modifier: Modifier = Modifier) {
    Text(
        title,
        style = MaterialTheme.typography.titleMedium,
        color = MaterialTheme.colorScheme.primary,
        modifier = modifier.padding(top = 16.dp, bottom = 4.dp),
    )
}

/** A recent search term; tapping it searches again. */
@Composable
internal fun SearchRecentRow(term: String, onClick: () -> Unit) {
    // clickable is applied before padding, so the 12.dp above and below the text is part of the
    // tap area.
    Text(term, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp))
}

/** An author, series or narrator found by name. */
@Composable
internal fun SearchEntityRow(label: String, onClick: () -> Unit) {
    Text(label, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp))
}

/** A book found: title, author and length, download state, and its collection and download actions. */
@Composable
internal fun SearchBookRow(
    book: BookSummary,
    downloadedState: Boolean,
    downloadProgress: Int?,
    onQuickAddToCollection: () -> Unit,
    onDownloadClick: () -> Unit,
    onCancelDownloadClick: () -> Unit,
    onPlayClick: () -> Unit,
) {
    // Per-row menu state. Rows are keyed by book id, so the state stays with the same book when
    // the results around it change.
    val menuExpanded = remember { mutableStateOf(false) }
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onPlayClick).padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(book.title, style = MaterialTheme.typography.bodyLarge, maxLines = 2, overflow = TextOverflow.Ellipsis)
            // Status priority: an active download wins over downloaded, which wins over finished.
            // A book at 40% progress shows "Downloading 40%" even if it is also marked downloaded.
            val status = when {
                downloadProgress != null -> "Downloading $downloadProgress%"
                downloadedState -> "Downloaded"
                book.hasFinishedProgress() -> "Finished"
                else -> null
            }
            // A blank metadata label becomes null and is dropped. The line may hold the label, the
            // status, both joined by " • ", or nothing.
            Text(
                listOfNotNull(searchMetadataLabel(book).ifBlank { null }, status).joinToString(" • "),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Box {
            IconButton(onClick = { menuExpanded.value = true }) { Icon(Icons.Filled.MoreVert, contentDescription = "More for ${book.title}") }
            AppDropdownMenu(expanded = menuExpanded.value, onDismissRequest = { menuExpanded.value = false }) {
                AppDropdownMenuItem(
                    text = { Text("Add to Collection") },
                    onClick = {
                        menuExpanded.value = false
                        onQuickAddToCollection()
                    },
                )
                // One item covers three cases: Cancel Download while progress is shown, otherwise
                // Remove Download or Download depending on downloadedState. Only the first calls
                // the cancel callback; the other two both call onDownloadClick.
                AppDropdownMenuItem(
                    text = { Text(if (downloadProgress != null) "Cancel Download" else if (downloadedState) "Remove Download" else "Download") },
                    onClick = {
                        menuExpanded.value = false
                        if (downloadProgress != null) onCancelDownloadClick() else onDownloadClick()
                    },
                )
            }
        }
    }
}
