/*
 * Provides the shared pieces of the detail pages. DetailScaffold frames a page with a top bar, a
 * placeholder area and snackbars. LayoutToggleButton switches between grid and list. The author,
 * series and collection items wrap BookGridItem, BookListItem and BookPoster with their labels and
 * menus. The author book items route the download action to removeDownload or toggleDownload
 * depending on isDownloaded. BookCountLabel formats the count shared by series and subseries
 * cards.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ViewList
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.outlined.MoreHoriz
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.model.SeriesDetailEntry
import com.tellemex.app.core.util.searchMetadataLabel
import com.tellemex.app.ui.common.standardGridCoverHeight
import com.tellemex.app.ui.common.standardGridCoverWidth
import com.tellemex.app.ui.components.AppDropdownMenu
import com.tellemex.app.ui.components.AppDropdownMenuItem

/**
 * The frame of the detail pages: a top bar with back, refresh and [actions]; a spinner, or the
 * error with Retry, or [emptyText] while there is nothing to show; snackbars for [actionMessage].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun DetailScaffold(
    title: String,
    onBack: () -> Unit,
    isLoading: Boolean,
    errorMessage: String?,
    isEmpty: Boolean,
    onRefresh: () -> Unit,
    actionMessage: String?,
    onActionMessageShown: () -> Unit,
    snackbarHostState: SnackbarHostState = remember { SnackbarHostState() },
    emptyText: String = "No books found.",
    actions: @Composable RowScope.() -> Unit = {},
    content: @Composable (PaddingValues) -> Unit,
) {
    // The effect reruns only when the message value changes. showSnackbar suspends until the
    // snackbar is gone, and onActionMessageShown then lets the caller reset it. The same text
    // twice in a row shows only once unless it passes through null in between.
    LaunchedEffect(actionMessage) {
        if (actionMessage != null) {
            snackbarHostState.showSnackbar(actionMessage)
            onActionMessageShown()
        }
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") } },
                actions = {
                    actions()
                    IconButton(onClick = onRefresh) { Icon(Icons.Filled.Refresh, contentDescription = "Refresh") }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        if (!isEmpty) {
            // Content is shown whenever the page is not empty, even while loading or after an
            // error. The spinner and the error text appear only on an empty page, so a failed
            // refresh of a filled page shows nothing here.
            content(padding)
            return@Scaffold
        }
        Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
            if (isLoading) {
                CircularProgressIndicator()
            } else {
                Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // An error takes the place of emptyText, and only an error gets a Retry
                    // button, which reuses onRefresh.
                    Text(errorMessage ?: emptyText, style = MaterialTheme.typography.bodyMedium)
                    if (errorMessage != null) Button(onClick = onRefresh) { Text("Retry") }
                }
            }
        }
    }
}

/** The top bar's switch between the grid and the list. */
@Composable
internal fun LayoutToggleButton(isGrid: Boolean, onToggle: () -> Unit) {
    IconButton(onClick = onToggle) {
        // The icon shows the layout the tap switches to: the list icon while in grid, the grid
        // icon while in list.
        if (isGrid) {
            Icon(Icons.AutoMirrored.Filled.ViewList, contentDescription = "List")
        } else {
            Icon(Icons.Filled.GridView, contentDescription = "Grid")
        }
    }
}

/** An author's book in the grid; the download action removes a finished download. */
@Composable
fun AuthorGridBookItem(
    book: BookSummary,
    isDownloaded: Boolean,
    downloadProgress: Int?,
    openBook: () -> Unit,
    addToList: () -> Unit,
    toggleDownload: () -> Unit,
    removeDownload: () -> Unit,
    resetProgress: () -> Unit,
) {
    // The download action passed down depends on isDownloaded: removeDownload for a finished
    // download, otherwise toggleDownload.
    BookGridItem(
        book = book,
        onClick = openBook,
        isDownloaded = isDownloaded,
        downloadProgress = downloadProgress,
        onAddToCollection = addToList,
        onResetProgress = resetProgress,
        onToggleDownload = if (isDownloaded) removeDownload else toggleDownload,
    )
}

/** An author's book in the list. */
@Composable
fun AuthorBookRow(
    book: BookSummary,
    isDownloaded: Boolean,
    downloadProgress: Int?,
    openBook: () -> Unit,
    addToList: () -> Unit,
    toggleDownload: () -> Unit,
    removeDownload: () -> Unit,
    resetProgress: () -> Unit,
) {
    // Same download routing as AuthorGridBookItem, drawn as a list row.
    BookListItem(
        book = book,
        onClick = openBook,
        isDownloaded = isDownloaded,
        downloadProgress = downloadProgress,
        onAddToCollection = addToList,
        onResetProgress = resetProgress,
        onToggleDownload = if (isDownloaded) removeDownload else toggleDownload,
    )
}

/** A collapsed series of the author in the grid: its first book's cover, name and book count. */
@Composable
fun AuthorSeriesGridItem(item: AuthorDisplayEntry.SeriesItem, isDownloaded: Boolean, downloadProgress: Int?, openSeries: () -> Unit) {
    // The series is shown through its lead book's cover. The download state and progress come from
    // the caller, which decides which book they describe.
    Column(Modifier.width(standardGridCoverWidth).clickable(onClick = openSeries), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        BookPoster(item.leadBook, standardGridCoverWidth, standardGridCoverHeight, isDownloaded, downloadProgress = downloadProgress)
        Text(item.seriesName, style = MaterialTheme.typography.bodyMedium, maxLines = 2, overflow = TextOverflow.Ellipsis)
        BookCountLabel(item.bookCount)
    }
}

/** A collapsed series of the author in the list. */
@Composable
fun AuthorSeriesListRow(item: AuthorDisplayEntry.SeriesItem, isDownloaded: Boolean, downloadProgress: Int?, openSeries: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = openSeries).padding(horizontal = AppScreenHorizontalPadding, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BookPoster(item.leadBook, 56.dp, 56.dp, isDownloaded, RoundedCornerShape(6.dp), downloadProgress = downloadProgress)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(item.seriesName, style = MaterialTheme.typography.titleSmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
            BookCountLabel(item.bookCount)
        }
    }
}

@Composable
private fun BookCountLabel(count: Int?) {
    // A null count draws nothing. 1 reads "1 book" and any other value, 0 included, reads "N
    // books".
    if (count == null) return
    Text(
        if (count == 1) "1 book" else "$count books",
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

/** A book of a series grid with its place in the series above it. */
@Composable
fun SeriesDetailGridCard(
    book: BookSummary,
    orderLabel: String,
    modifier: Modifier,
    onClick: () -> Unit,
    isDownloaded: Boolean,
    downloadProgress: Int?,
    onAddToList: () -> Unit,
    onDownload: () -> Unit,
    onToggleFinished: () -> Unit,
    onRemoveFromContinueListening: () -> Unit,
) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // orderLabel is shown as given after "Book ", e.g. "Book 2.5".
        Text("Book $orderLabel", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
        // The card's reset-progress action is wired to onRemoveFromContinueListening, and the
        // finished toggle to onToggleFinished.
        BookGridItem(
            book = book,
            onClick = onClick,
            isDownloaded = isDownloaded,
            downloadProgress = downloadProgress,
            onAddToCollection = onAddToList,
            onMarkFinishedToggle = onToggleFinished,
            onResetProgress = onRemoveFromContinueListening,
            onToggleDownload = onDownload,
        )
    }
}

/** A subseries of a series grid: its first book's cover, name and book count. */
@Composable
fun SeriesDetailSubseriesGridCard(subseries: SeriesDetailEntry.SubseriesItem, modifier: Modifier, onClick: () -> Unit) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // Without a sequence label the header reads "Sub-series".
        Text(subseries.sequenceLabel?.let { "Book $it" } ?: "Sub-series", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
        Column(Modifier.width(standardGridCoverWidth).clickable(onClick = onClick), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // The cover list holds zero or one URL, and the layer count is fixed at 1.
            SeriesStackCoverLayers(listOfNotNull(subseries.coverUrl), subseries.name, 1, standardGridCoverWidth, standardGridCoverHeight)
            Text(subseries.name, style = MaterialTheme.typography.bodyMedium, maxLines = 2, overflow = TextOverflow.Ellipsis)
            BookCountLabel(subseries.bookCount)
        }
    }
}

/** A book row of a collection or playlist; its menu opens the book, resets progress or removes it. */
@Composable
fun CollectionBookRow(
    book: BookSummary,
    onClick: () -> Unit,
    onResetProgress: () -> Unit,
    onRemove: () -> Unit,
    removeLabel: String = "Remove from collection",
) {
    // Each row remembers its own menu state.
    var expanded by remember { mutableStateOf(false) }
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = AppScreenHorizontalPadding, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This poster gets no download state or progress.
        BookPoster(book, 56.dp, 56.dp, shape = RoundedCornerShape(6.dp))
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(book.title, style = MaterialTheme.typography.titleSmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Text(searchMetadataLabel(book), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1)
        }
        Box {
            IconButton(onClick = { expanded = true }, modifier = Modifier.size(32.dp).clip(RoundedCornerShape(16.dp))) {
                Icon(Icons.Outlined.MoreHoriz, "Item actions")
            }
            AppDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                // Every menu item closes the menu before running its action, so the menu does not
                // stay open over a navigation or a removal.
                AppDropdownMenuItem(text = { Text("Go to book") }, onClick = {
                    expanded = false
                    onClick()
                })
                ResetBookProgressMenuItem(onClick = {
                    expanded = false
                    onResetProgress()
                })
                AppDropdownMenuItem(text = { Text(removeLabel) }, onClick = {
                    expanded = false
                    onRemove()
                })
            }
        }
    }
}
