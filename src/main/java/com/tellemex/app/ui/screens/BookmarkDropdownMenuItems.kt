/*
 * Builds the Rename and Delete entries of a bookmark's dropdown menu inside a column scope. Each
 * entry gets a remembered action object that writes into the MutableState holders passed in, so
 * the caller's state records which bookmark is being renamed or deleted.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.tellemex.app.core.model.BookBookmark
import com.tellemex.app.ui.components.AppDropdownMenuItem

private class BookmarkDropdownMenuItems(
    private val bookmark: BookBookmark,
    private val editingDetailBookmarkTitle: MutableState<String>,
    private val bookmarkMenuId: MutableState<String?>,
    private val editingDetailBookmark: MutableState<BookBookmark?>,
    private val deletingDetailBookmark: MutableState<BookBookmark?>
) {
    @Composable
    internal fun ColumnScope.Content() {
        AppDropdownMenuItem(
            { Text("Rename") },
            remember(bookmark, editingDetailBookmarkTitle) {
                EditBookmarkAction(
                    bookmark = bookmark,
                    editingDetailBookmarkTitle = editingDetailBookmarkTitle,
                    bookmarkMenuId = bookmarkMenuId,
                    editingDetailBookmark = editingDetailBookmark
                )
            }
        )
        AppDropdownMenuItem(
            { Text("Delete") },
            remember(bookmark) {
                DeleteBookmarkMenuAction(
                    bookmark = bookmark,
                    bookmarkMenuId = bookmarkMenuId,
                    deletingDetailBookmark = deletingDetailBookmark
                )
            }
        )
    }
}
