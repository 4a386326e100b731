/*
 * Builds the Browse tab from BooksBrowseViewModel's state: a top bar of sort, filter, layout and
 * Home controls, an optional row of section chips, then the books as an adaptive grid or a list.
 * User choices go to the view model, and the new state returns through uiState and recomposes the
 * screen. Each action message is shown once as a snackbar and then cleared in the view model. A
 * book's collection picker is driven by local state that holds the chosen book id.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material.icons.automirrored.filled.ViewList
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tellemex.app.ui.common.standardGridCoverWidth
import com.tellemex.app.ui.components.AppDropdownMenu
import com.tellemex.app.ui.components.AppDropdownMenuItem

/**
 * Sort labels keyed by sort key; the menu lists them in this map's order, and a key missing from
 * the map cannot be picked.
 */
private val SortLabels = mapOf(BooksSortKey.Title to "Title", BooksSortKey.Author to "Author", BooksSortKey.RecentlyAdded to "Recently Added")

/**
 * Filter labels, in the order the filter menu shows them.
 */
private val FilterLabels = mapOf(
    BooksStatusFilter.All to "All",
    BooksStatusFilter.NotStarted to "Not Started",
    BooksStatusFilter.InProgress to "In Progress",
    BooksStatusFilter.Finished to "Finished",
)

/** Keeps books and series apart, so a series named like a book id gets its own key. */
private fun booksGridEntryKey(entry: Any?): Any = when (entry) {
    is BooksGridEntry.BookItem -> entry.book.id
    is BooksGridEntry.SeriesStack -> "series:" + entry.seriesName
    else -> ""
}

/**
 * The Browse tab: the library lists Customize leaves shown, opened through [onOpenSection] with
 * their id, and the library's books as a grid or list, sorted and filtered by status, the books of
 * a series stacked. [onAction], where set, returns to Home.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BrowseScreen(
    onBookClick: (String) -> Unit,
    onSeriesClick: (String) -> Unit,
    onAction: (() -> Unit)?,
    onOpenSection: ((String) -> Unit)? = null,
    viewModel: BooksBrowseViewModel = hiltViewModel(),
) {
    // The State object is kept as well as its value, because it is passed to the item content
    // builders below.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    val state = uiState.value
    // Holds the id of the book whose collection picker is open; null keeps the dialog closed.
    val collectionPickerBookId = remember { mutableStateOf<String?>(null) }
    val snackbarHostState = remember { SnackbarHostState() }
    // Keyed on the view model, so the start call runs when the screen enters composition and again
    // only if the view model changes, not on every recomposition.
    LaunchedEffect(viewModel) { startBrowseScreen(viewModel) }
    // Keyed on the message, so a new message restarts the effect. showSnackbar suspends until the
    // snackbar goes away, and only then is the message cleared; clearing it earlier would change
    // the key and cancel the snackbar while it is showing.
    LaunchedEffect(state.actionMessage) {
        state.actionMessage?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.clearActionMessage()
        }
    }

    // Composed above the scaffold whenever an id is set; the dialog's dismiss resets the id to
    // null, which closes it.
    collectionPickerBookId.value?.let { bookId ->
        CollectionPickerDialog(bookId = bookId, onDismiss = { collectionPickerBookId.value = null })
    }

    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        topBar = {
            TopAppBar(
                title = { Text("Browse") },
                actions = {
                    OptionsMenu(Icons.AutoMirrored.Filled.Sort, "Sort", SortLabels, state.sortKey, viewModel::setSortKey)
                    OptionsMenu(Icons.Filled.FilterList, "Filter", FilterLabels, state.statusFilter, viewModel::setStatusFilter)
                    if (state.layoutMode == BooksLayoutMode.Grid) {
                        // The button shows the mode it switches to: in grid mode it offers the
                        // list, and in list mode it offers the grid.
                        IconButton(onClick = { viewModel.setLayoutMode(BooksLayoutMode.List) }) {
                            Icon(Icons.AutoMirrored.Filled.ViewList, contentDescription = "List")
                        }
                    } else {
                        IconButton(onClick = { viewModel.setLayoutMode(BooksLayoutMode.Grid) }) {
                            Icon(Icons.Filled.GridView, contentDescription = "Grid")
                        }
                    }
                    if (onAction != null) IconButton(onClick = onAction) { Icon(Icons.Outlined.Home, contentDescription = "Home") }
                },
            )
        },
    ) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // Chips appear only when a section handler is given and the view model lists at least
            // one section.
            if (onOpenSection != null && state.sections.isNotEmpty()) {
                LazyRow(
                    contentPadding = PaddingValues(horizontal = AppScreenHorizontalPadding),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Section ids serve as item keys, so they must be unique, since a lazy row
                    // rejects duplicate keys.
                    items(count = state.sections.size, key = { state.sections[it] }) { index ->
                        val id = state.sections[index]
                        // The label comes from BrowseListSections, and an id not found there shows
                        // as the raw id.
                        AssistChip(
                            onClick = { onOpenSection(id) },
                            label = { Text(BrowseListSections.firstOrNull { it.id == id }?.title ?: id) },
                        )
                    }
                }
            }
            // The entries decide the body: an empty list gives the spinner or a message, otherwise
            // the layout mode picks the grid or the list.
            val entries = state.entries
            when {
                entries.isEmpty() -> Box(modifier = Modifier.fillMaxSize()) {
                    // An empty list shows only the spinner while loading, even if an earlier error
                    // is still set.
                    if (state.isLoading) {
                        CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                    } else {
                        Column(
                            modifier = Modifier.align(Alignment.Center).padding(AppScreenHorizontalPadding),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // Once loading ends, an error takes the place of the empty text and
                            // adds a Retry button that calls refresh.
                            Text(state.errorMessage ?: "No books found.", style = MaterialTheme.typography.bodyMedium)
                            if (state.errorMessage != null) Button(onClick = viewModel::refresh) { Text("Retry") }
                        }
                    }
                }
                // Adaptive columns fit as many cells of at least standardGridCoverWidth as the row
                // can hold and share the leftover width among them.
                state.layoutMode == BooksLayoutMode.Grid -> LazyVerticalGrid(
                    columns = GridCells.Adaptive(standardGridCoverWidth),
                    contentPadding = PaddingValues(AppScreenHorizontalPadding, 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    // Keys come from booksGridEntryKey through BrowseGridKey, so a book keeps its
                    // cell when sorting or filtering reorders the entries.
                    items(
                        count = entries.size,
                        key = BrowseGridKey(::booksGridEntryKey, entries),
                        contentType = BrowseGridKeyedContentType(BrowseGridNullKey, entries),
                    ) { index ->
                        BrowseGridItemContent(entries, onBookClick, collectionPickerBookId, viewModel, onSeriesClick, uiState).invoke(this, index)
                    }
                }
                else -> LazyColumn(contentPadding = PaddingValues(vertical = 8.dp)) {
                    // The list uses the same key function as the grid, so a book and a series
                    // stack keep distinct keys in both layouts.
                    items(
                        count = entries.size,
                        key = BrowseItemsKey(::booksGridEntryKey, entries),
                        contentType = BrowseItemsContentType(BrowseItemsDefaultKey, entries),
                        itemContent = BrowseScreenItemContent(entries, onBookClick, collectionPickerBookId, viewModel, onSeriesClick, uiState),
                    )
                }
            }
        }
    }
}

/** An icon button whose menu picks one of [labels], the [selected] one highlighted. */
@Composable
private fun <T> OptionsMenu(icon: ImageVector, description: String, labels: Map<T, String>, selected: T, onSelect: (T) -> Unit) {
    // Open state is local to each menu, so Sort and Filter open independently.
    val expanded = remember { mutableStateOf(false) }
    Box {
        IconButton(onClick = ExpandMenuAction(expanded)) { Icon(icon, contentDescription = description) }
        AppDropdownMenu(expanded = expanded.value, onDismissRequest = CollapseMenuAction(expanded)) {
            // Picking an item closes the menu first and then passes the value on, so the menu is
            // already shut when the new state arrives.
            labels.forEach { (value, label) ->
                AppDropdownMenuItem(text = { Text(label) }, selected = value == selected, onClick = {
                    expanded.value = false
                    onSelect(value)
                })
            }
        }
    }
}
