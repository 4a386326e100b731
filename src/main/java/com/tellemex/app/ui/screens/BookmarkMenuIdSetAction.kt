/*
 * Callback that records a bookmark's id as the shared open-menu id, which
 * ClearBookmarkMenuIdAction later resets to null.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.MutableState
import com.tellemex.app.core.model.BookBookmark

private class BookmarkMenuIdSetAction(
    private val bookmark: BookBookmark,
    private val bookmarkMenuId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        bookmarkMenuId.value = bookmark.id
    }
}
