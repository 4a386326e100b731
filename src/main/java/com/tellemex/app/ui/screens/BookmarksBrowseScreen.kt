/*
 * Shows the active library's bookmarks in a lazy list inside BrowseListScaffold, reading
 * BookmarksBrowseViewModel's state and sending rename and delete back to it. The screen holds the
 * menu and dialog state itself and passes those holders to every row. A row sets an entry in them,
 * and a non-null entry here opens the matching dialog. Messages from the view model go to a
 * snackbar and are cleared once shown.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tellemex.app.core.model.BookmarkEntry

/** The user's bookmarks in the library, newest first; a bookmark plays its book from its position. */
@Composable
fun BookmarksBrowseScreen(
    onBack: () -> Unit,
    onOpenDrawer: (() -> Unit)?,
    onOpenBook: (bookId: String, positionSeconds: Double?) -> Unit,
    viewModel: BookmarksBrowseViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on the view model, so it runs once per view model instance and not on each
    // recomposition.
    LaunchedEffect(viewModel, block = BookmarksBrowseStartup(viewModel))
    val bookmarkMenuKey = remember { mutableStateOf<String?>(null) }
    val editingBookmarkTitle = remember { mutableStateOf<String?>(null) }
    val editingBookmarkEntry = remember { mutableStateOf<BookmarkEntry?>(null) }
    val deletingBookmarkEntry = remember { mutableStateOf<BookmarkEntry?>(null) }
    val snackbarHostState = remember { SnackbarHostState() }
    // The effect suspends while the snackbar shows and clears the message afterwards. Because the
    // message passes through null, the same text sent again later starts the effect anew.
    LaunchedEffect(uiState.actionMessage) {
        uiState.actionMessage?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.clearActionMessage()
        }
    }
    // The loader stays up until the first fetch ends, so the empty text never flashes before any
    // data has arrived. Retry starts a new fetch.
    BrowseListScaffold(
        title = "Bookmarks",
        onBack = onBack,
        onOpenDrawer = onOpenDrawer,
        isLoading = uiState.isLoading || !uiState.hasLoadedOnce,
        errorMessage = uiState.errorMessage,
        isEmpty = uiState.bookmarks.isEmpty(),
        emptyText = "No bookmarks yet.",
        onRetry = viewModel::onScreenStarted,
        snackbarHostState = snackbarHostState,
    ) {
        val bookmarks = uiState.bookmarks
        LazyColumn(contentPadding = PaddingValues(AppScreenHorizontalPadding, 8.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Keys join the book id and the bookmark id, so a row keeps its state across reloads
            // and bookmarks of different books never share a key.
            items(
                count = bookmarks.size,
                key = BookmarksBrowseItemsKey({ (it as BookmarkEntry).let { entry -> "${entry.book.id}:${entry.bookmark.id}" } }, bookmarks),
                contentType = BookmarksBrowseItemsContentType(BookmarksBrowseItemsNullContentType, bookmarks),
            ) { index ->
                BookmarksBrowseItem(bookmarks, index, onOpenBook, bookmarkMenuKey, editingBookmarkTitle, editingBookmarkEntry, deletingBookmarkEntry)
            }
        }
    }
    // The field edits the text held in editingBookmarkTitle, and an unset title starts it empty.
    // Confirm sends the rename and closes the dialog at once; the outcome arrives later as a
    // snackbar message.
    editingBookmarkEntry.value?.let { entry ->
        RenameDialog(
            title = "Rename Bookmark",
            name = editingBookmarkTitle.value.orEmpty(),
            onNameChange = { editingBookmarkTitle.value = it },
            onConfirm = { title ->
                viewModel.renameBookmark(entry, title)
                editingBookmarkEntry.value = null
            },
            onDismiss = { editingBookmarkEntry.value = null },
        )
    }
    // An untitled bookmark is called Bookmark in the prompt.
    deletingBookmarkEntry.value?.let { entry ->
        DeleteDialog(entry.bookmark.title ?: "Bookmark", onConfirm = {
            viewModel.deleteBookmark(entry)
            deletingBookmarkEntry.value = null
        }, onDismiss = { deletingBookmarkEntry.value = null })
    }
}
