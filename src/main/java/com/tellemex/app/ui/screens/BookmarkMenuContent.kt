/*
 * Builds a bookmark's two dropdown entries, edit and delete. Each click first clears the shared
 * menu-id state and then records the bookmark in the edit or delete state. Edit also copies the
 * bookmark's title into the title state.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.tellemex.app.core.model.BookBookmark
import com.tellemex.app.ui.components.AppDropdownMenuItem

@Composable
private fun ColumnScope.BookmarkMenuContent(
    bookmark: BookBookmark,
    bookmarkMenuIdState: MutableState<String?>,
    editingBookmarkState: MutableState<BookBookmark?>,
    editingBookmarkTitleState: MutableState<String>,
    deletingBookmarkState: MutableState<BookBookmark?>,
) {
    // The handler is rebuilt only when the bookmark or the title state object changes.
    val onEdit = remember(
        bookmark,
        editingBookmarkTitleState,
    ) {
        {
            bookmarkMenuIdState.value = null
            editingBookmarkState.value = bookmark
            // A bookmark with a null title starts editing from an empty string.
            editingBookmarkTitleState.value = bookmark.title.orEmpty()
        }
    }
    AppDropdownMenuItem(text = BookmarkEditLabel, onClick = onEdit)
    val onDelete = remember(bookmark) {
        {
            bookmarkMenuIdState.value = null
            deletingBookmarkState.value = bookmark
        }
    }
    AppDropdownMenuItem(text = BookmarkDeleteLabel, onClick = onDelete)
}
