/*
 * Shows one book from BookDetailViewModel. A header holds the cover, the facts and the action
 * buttons, followed by the description, and the chapters and bookmarks follow in the same lazy
 * list. Playback state marks the current chapter and the bookmark position only when the shown
 * book is the one playing. Screen-level MutableStates hold the bookmark id, the bookmark being
 * renamed and its edited title, the bookmark awaiting delete confirmation, and the book for the
 * collection picker. Item content writes them, and the dialogs at the end read them.
 * Mark-as-finished events are collected into the snackbar host that DetailScaffold also uses.
 */
package com.tellemex.app.ui.screens

import android.text.Html
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.tellemex.app.core.model.BookBookmark
import com.tellemex.app.core.model.BookDetail
import com.tellemex.app.core.util.formatDurationHoursMinutes
import com.tellemex.app.core.util.hasFinishedProgress
import com.tellemex.app.ui.common.coverImageRequest

/**
 * These labels are top-level values, created once and shared by every bookmark row instead of
 * being rebuilt per item.
 */
internal val BookmarkEditLabel: @Composable () -> Unit = { Text("Edit") }
internal val BookmarkDeleteLabel: @Composable () -> Unit = { Text("Delete") }

/**
 * A book: cover and facts, play, download, finished and add-to-collection actions, the
 * description, and the chapters and bookmarks, which play from their position when tapped.
 */
@Composable
fun BookDetailScreen(
    onBack: () -> Unit,
    onPlayBook: (String) -> Unit,
    onOpenAuthor: (String) -> Unit,
    onOpenPlayer: () -> Unit,
    viewModel: BookDetailViewModel = hiltViewModel(),
    appearanceViewModel: AppAppearanceViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val playback by viewModel.playbackUiState.collectAsStateWithLifecycle()
    // Appearance state stays a State object and is passed on to the chapter items, which read it
    // themselves.
    val appearance = appearanceViewModel.uiState.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    // Holds one bookmark's id, or null. It is handed to the bookmark items, which read and set it.
    val bookmarkMenuId = remember { mutableStateOf<String?>(null) }
    val editingBookmark = remember { mutableStateOf<BookBookmark?>(null) }
    // One text state serves the rename dialog. It holds whatever title was put there when renaming
    // began, and the dialog edits it in place.
    val editingTitle = remember { mutableStateOf("") }
    val deletingBookmark = remember { mutableStateOf<BookBookmark?>(null) }
    val collectionPickerBookId = remember { mutableStateOf<String?>(null) }
    // Both effects are keyed on the view model, so each runs once per view model instance and not
    // on recomposition.
    LaunchedEffect(viewModel) { BookDetailStartedEffect(viewModel).run() }
    // Every marked-finished event goes through the collector, which uses the same
    // snackbarHostState that DetailScaffold displays.
    LaunchedEffect(viewModel) { viewModel.markedFinishedEvents.collect(BookDetailFinishedSnackbarCollector(snackbarHostState, viewModel)) }

    DetailScaffold(
        title = uiState.detail?.book?.title.orEmpty(),
        onBack = onBack,
        isLoading = uiState.isLoading || uiState.isRefreshing,
        errorMessage = uiState.errorMessage,
        isEmpty = uiState.detail == null,
        onRefresh = remember(viewModel) { BookDetailRefreshAction(viewModel) },
        actionMessage = uiState.actionMessage,
        onActionMessageShown = viewModel::clearActionMessage,
        snackbarHostState = snackbarHostState,
        emptyText = "This book could not be loaded.",
    ) { padding ->
        val detail = uiState.detail ?: return@DetailScaffold
        // Nothing is drawn while detail is null. In that case isEmpty makes DetailScaffold show
        // the empty text instead.
        val book = detail.book
        // The chapter highlight and bookmark position below apply only when the player holds this
        // same book.
        val isPlayingBook = playback.book?.id == book.id
        LazyColumn(Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(AppScreenHorizontalPadding, 12.dp)) {
            item {
                // The finished toggle reads the book's current state, so the button always does
                // the opposite of what is shown.
                BookDetailHeader(
                    detail = detail,
                    uiState = uiState,
                    onPlay = { onPlayBook(book.id) },
                    onOpenAuthor = onOpenAuthor,
                    onToggleDownload = viewModel::toggleDownload,
                    onToggleFinished = { if (book.hasFinishedProgress()) viewModel.markAsUnfinished() else viewModel.markAsFinished() },
                    onAddToCollection = { setCollectionPickerBookId(collectionPickerBookId, book.id) },
                )
            }
            // The chapters heading and items are added only when chapters exist, and the same
            // holds for bookmarks.
            if (detail.chapters.isNotEmpty()) {
                item { SectionTitle("Chapters") }
                // When another book plays, -1 is passed as the current chapter, so no chapter
                // index matches.
                items(detail.chapters.size) { index ->
                    BookDetailChapterItem(detail.chapters, if (isPlayingBook) playback.currentChapterIndex else -1, viewModel, appearance, detail, book)
                        .invoke(this, index)
                }
            }
            if (detail.bookmarks.isNotEmpty()) {
                item { SectionTitle("Bookmarks") }
                // Bookmarks are keyed by their id. The player position is passed in seconds, so
                // 90500 ms becomes 90.5, and it is null when another book plays.
                items(
                    detail.bookmarks.size,
                    key = BookmarkItemKeyLambda({ _, bookmark -> "bookmark:${bookmark.id}" }, detail.bookmarks),
                    contentType = BookmarkItemContentTypeLambda(detail.bookmarks),
                ) { index ->
                    // A tapped bookmark plays through the view model; the player shows from the mini player.
                    BookDetailBookmarkItem(
                        detail.bookmarks, if (isPlayingBook) playback.positionMs / 1000.0 else null, viewModel, {}, book,
                        bookmarkMenuId, editingTitle, editingBookmark, deletingBookmark,
                    ).invoke(this, index)
                }
            }
        }
    }

    // The rename dialog stays open while editingBookmark is set.
    editingBookmark.value?.let { bookmark -> RenameBookmarkDialog(bookmark, editingTitle, editingBookmark, viewModel) }
    // Deleting asks for confirmation first, and a missing or blank title shows as "Bookmark".
    // Confirming deletes through the view model, then clears the state so the dialog closes.
    deletingBookmark.value?.let { bookmark ->
        AlertDialog(
            onDismissRequest = { deletingBookmark.value = null },
            title = { Text("Delete bookmark?") },
            text = { Text(bookmark.title?.takeIf { it.isNotBlank() } ?: "Bookmark") },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.deleteBookmark(bookmark)
                    deletingBookmark.value = null
                }) { Text("Delete") }
            },
            dismissButton = { TextButton(onClick = { deletingBookmark.value = null }) { Text("Cancel") } },
        )
    }
    // The collection picker opens for the stored book id and clears it on dismiss.
    collectionPickerBookId.value?.let { CollectionPickerDialog(bookId = it, onDismiss = { collectionPickerBookId.value = null }) }
}

@Composable
private fun RenameBookmarkDialog(
    bookmark: BookBookmark,
    title: MutableState<String>,
    editingBookmark: MutableState<BookBookmark?>,
    viewModel: BookDetailViewModel,
) {
    // Save is disabled while the title is blank. Saving or cancelling clears editingBookmark,
    // which closes the dialog.
    AlertDialog(
        onDismissRequest = { editingBookmark.value = null },
        title = { Text("Rename bookmark") },
        text = { OutlinedTextField(value = title.value, onValueChange = { title.value = it }, singleLine = true) },
        confirmButton = {
            TextButton(
                onClick = {
                    viewModel.renameBookmark(bookmark, title.value)
                    editingBookmark.value = null
                },
                enabled = title.value.isNotBlank(),
            ) { Text("Save") }
        },
        dismissButton = { TextButton(onClick = { editingBookmark.value = null }) { Text("Cancel") } },
    )
}

@Composable
private fun SectionTitle(text: String) {
    Text(text, style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(top = 20.dp, bottom = 8.dp))
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun BookDetailHeader(
    detail: BookDetail,
    uiState: BookDetailUiState,
    onPlay: () -> Unit,
    onOpenAuthor: (String) -> Unit,
    onToggleDownload: () -> Unit,
    onToggleFinished: () -> Unit,
    onAddToCollection: () -> Unit,
) {
    val book = detail.book
    val context = LocalContext.current
    // Both cover states are keyed on the cover URL, so a new cover starts out tall and unmeasured.
    val isSquareCover = remember(book.coverUrl) { mutableStateOf(false) }
    val coverSize = remember(book.coverUrl) { mutableStateOf<Pair<Int, Int>?>(null) }
    // Runs whenever a measured size arrives. UpdateSquareDetailCover receives the width, the
    // height and their ratio and updates isSquareCover. For example, 600 x 600 gives 1.0 and 400 x
    // 600 about 0.67.
    LaunchedEffect(coverSize.value) {
        val (width, height) = coverSize.value ?: return@LaunchedEffect
        UpdateSquareDetailCover(width, height, width.toFloat() / height, isSquareCover)()
    }
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            // onSuccess keeps the painter's intrinsic size only when both sides are positive. An
            // unspecified size is NaN and fails that test, leaving coverSize unset. A square cover
            // is drawn at 140 x 140 dp, any other at 140 x 210 dp.
            AsyncImage(
                model = remember(book.coverUrl) { book.coverUrl?.let { coverImageRequest(context, it) } },
                contentDescription = book.title,
                onSuccess = { state ->
                    val size = state.painter.intrinsicSize
                    if (size.width > 0f && size.height > 0f) coverSize.value = size.width.toInt() to size.height.toInt()
                },
                modifier = Modifier.size(140.dp, if (isSquareCover.value) 140.dp else 210.dp).clip(RoundedCornerShape(10.dp)),
            )
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(book.title, style = MaterialTheme.typography.titleLarge)
                // Authors are split on commas only, and each becomes its own link that opens that
                // author by name. For example, "A, B" gives two links.
                book.authorName.split(",").map(String::trim).filter(String::isNotBlank).forEach { author ->
                    Text(author, color = MaterialTheme.colorScheme.primary, modifier = Modifier.clickable { onOpenAuthor(author) })
                }
                book.narratorName?.let { Text("Narrated by $it", style = MaterialTheme.typography.bodySmall) }
                // When formatSeriesOrderLabel gives null, the series name stands alone. Otherwise
                // its label follows after "#".
                book.seriesName?.let { series ->
                    Text(listOfNotNull(series, formatSeriesOrderLabel(book.seriesSequence)?.let { "#$it" }).joinToString(" "), style = MaterialTheme.typography.bodySmall)
                }
                // A blank duration or a missing year drops out, and the remaining parts join with
                // " · ".
                Text(
                    listOfNotNull(formatDurationHoursMinutes(book.durationSeconds).takeIf { it.isNotBlank() }, detail.publishedYear).joinToString(" · "),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                val progress = uiState.progressPercent
                // Finished takes priority over a percentage, and nothing shows when progress is
                // missing or zero. The percent is truncated, so 0.456 shows 45%, and a missing
                // current time shows as zero.
                when {
                    book.hasFinishedProgress() -> Text("Finished", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.primary)
                    progress != null && progress > 0.0 -> Text(
                        "${(progress * 100).toInt()}% · ${formatSecondsAsHms(uiState.currentTimeSeconds ?: 0.0)}",
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // "Continue" appears only for started, unfinished books. Finished and unstarted books
            // get "Play".
            Button(onClick = onPlay) { Text(if ((uiState.progressPercent ?: 0.0) > 0.0 && !book.hasFinishedProgress()) "Continue" else "Play") }
            // An active download wins over the downloaded state, so a book in progress shows its
            // percent first.
            val downloadLabel = when {
                uiState.activeDownloadProgress != null -> "Downloading ${uiState.activeDownloadProgress}%"
                book.id in uiState.downloadedBookIds -> "Remove download"
                else -> "Download"
            }
            OutlinedButton(onClick = onToggleDownload) { Text(downloadLabel) }
            OutlinedButton(onClick = onToggleFinished) { Text(if (book.hasFinishedProgress()) "Mark as unfinished" else "Mark as finished") }
            OutlinedButton(onClick = onAddToCollection) { Text("Add to Collection") }
        }
        // The description is HTML, turned into trimmed plain text in compact mode. A missing or
        // blank description adds nothing.
        detail.description?.takeIf { it.isNotBlank() }?.let {
            Text(Html.fromHtml(it, Html.FROM_HTML_MODE_COMPACT).toString().trim(), style = MaterialTheme.typography.bodyMedium, modifier = Modifier.fillMaxWidth())
        }
    }
}
