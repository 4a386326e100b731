/*
 * Shows the downloads list held in DownloadsViewModel.uiState: a header, a hint when there are no
 * books, and one row per book. Each row works out its state from the shared state: a progress
 * value means still downloading, an id in failedBookIds means failed, and neither means finished,
 * which is the only case that offers Play. Messages the view model sets after an action appear in
 * a snackbar at the bottom and are cleared once it goes away.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.ui.common.downloadProgressForBook

/**
 * The Downloads tab and main/browse/downloaded: the downloaded books, with their progress. A tap
 * opens the book; Play plays the download. [onAction], where set, returns to Home.
 */
@Composable
fun DownloadsScreen(
    onBookClick: (String) -> Unit,
    onAction: (() -> Unit)?,
    viewModel: DownloadsViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the screen is below STARTED, so the list
    // does not update in the background and catches up on return.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    // Keyed on the message: clearing it to null restarts this effect, which then returns at once;
    // a new message arriving while one shows cancels the running effect, and the snackbar switches
    // to the newer text.
    LaunchedEffect(uiState.actionMessage) {
        val message = uiState.actionMessage ?: return@LaunchedEffect
        // showSnackbar suspends until the snackbar is dismissed or times out, so the message is
        // cleared only after it has been seen.
        snackbarHostState.showSnackbar(message)
        viewModel.clearActionMessage()
    }
    Box(Modifier.fillMaxSize()) {
        val books = uiState.books
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp)) {
            item {
                Row(Modifier.fillMaxWidth().padding(bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("Downloads", style = MaterialTheme.typography.headlineSmall, modifier = Modifier.weight(1f))
                    if (onAction != null) IconButton(onClick = onAction) { Icon(Icons.Outlined.Home, contentDescription = "Home") }
                }
            }
            // The hint is an extra item placed before the items call, which then adds nothing, so
            // the header always stays first.
            if (books.isEmpty()) {
                item { Text("Downloaded books show here.", color = MaterialTheme.colorScheme.onSurfaceVariant) }
            }
            // Keys are book ids and must be unique within the LazyColumn; each row's remembered
            // menu state follows its key when the sorted list shifts.
            items(
                count = books.size,
                key = { index -> books[index].id },
                contentType = DownloadsItemContentType(DownloadsDefaultItemKey, books),
            ) { index ->
                DownloadedBookRow(books[index], uiState, onBookClick, viewModel)
            }
        }
        // Placed after the list inside the Box, so snackbars draw above the rows.
        SnackbarHost(snackbarHostState, Modifier.align(Alignment.BottomCenter))
    }
}

@Composable
private fun DownloadedBookRow(
    book: BookSummary,
    uiState: DownloadsUiState,
    onBookClick: (String) -> Unit,
    viewModel: DownloadsViewModel,
) {
    // Null when the book has no entry in the progress map, which the rest of the row reads as not
    // downloading.
    val progress = uiState.downloadProgressByBookId.downloadProgressForBook(book)
    val failed = book.id in uiState.failedBookIds
    // One menu flag per row, kept under the row's key, so opening one row's menu leaves the others
    // closed.
    val menuExpanded = remember { mutableStateOf(false) }
    // Remembered on the callback and the book, so the clickable gets the same action instance
    // across recompositions until either changes.
    val openBook = remember(onBookClick, book) { BookClickActionB(onBookClick, book) }
    Row(
        Modifier.fillMaxWidth().clickable(onClick = openBook).padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The poster counts as downloaded only when the book is neither in progress nor failed,
        // the same rule the status text and the Play button use.
        BookPoster(book = book, width = 56.dp, height = 56.dp, isDownloaded = progress == null && !failed, downloadProgress = progress)
        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(book.title, style = MaterialTheme.typography.titleMedium, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Text(book.authorName, style = MaterialTheme.typography.bodyMedium, maxLines = 1, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(
                when {
                    // Failure is checked first, so a failed book shows the error text in the error
                    // colour even if it also has a progress value.
                    failed -> "Download failed"
                    // For example, a progress of 42 reads "Downloading 42%" and fills the bar
                    // below to 0.42.
                    progress != null -> "Downloading $progress%"
                    else -> "Downloaded"
                },
                style = MaterialTheme.typography.labelMedium,
                color = if (failed) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
            )
            // The bar exists only while a progress value is present; finished and failed-only rows
            // have none.
            if (progress != null) {
                LinearProgressIndicator(progress = { progress / 100f }, modifier = Modifier.fillMaxWidth().padding(top = 4.dp))
            }
        }
        if (progress == null && !failed) {
            // Play appears only for finished downloads and passes the book id to the view model.
            IconButton(onClick = { viewModel.playBook(book.id) }) { Icon(Icons.Default.PlayArrow, contentDescription = "Play") }
        }
        Box {
            IconButton(onClick = { menuExpanded.value = true }) { Icon(Icons.Default.MoreVert, contentDescription = "More") }
            DropdownMenu(expanded = menuExpanded.value, onDismissRequest = { menuExpanded.value = false }) {
                // The menu content gets the row's expanded state along with the book and the view
                // model.
                DownloadsMenuContent(onBookClick, book, viewModel, menuExpanded)
            }
        }
    }
}
