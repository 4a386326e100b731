/*
 * Clears bookmarkMenuId, then stores the given bookmark in deletingDetailBookmark, in that order
 * on each call.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.MutableState
import com.tellemex.app.core.model.BookBookmark

internal class DeleteBookmarkMenuAction(
    private val bookmark: BookBookmark,
    private val bookmarkMenuId: MutableState<String?>,
    private val deletingDetailBookmark: MutableState<BookBookmark?>
) : () -> Unit {
    override fun invoke() {
        bookmarkMenuId.value = null
        deletingDetailBookmark.value = bookmark
    }
}
