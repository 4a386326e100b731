/*
 * Starts editing a bookmark from its menu by closing the menu, storing the bookmark being edited
 * and seeding the title field.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.MutableState
import com.tellemex.app.core.model.BookBookmark

internal class EditBookmarkAction(
    private val bookmark: BookBookmark,
    private val bookmarkMenuId: MutableState<String?>,
    private val editingDetailBookmark: MutableState<BookBookmark?>,
    private val editingDetailBookmarkTitle: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        bookmarkMenuId.value = null
        editingDetailBookmark.value = bookmark
        // A null title becomes an empty string, because the title state is a non-null String.
        editingDetailBookmarkTitle.value = bookmark.title.orEmpty()
    }
}
