/*
 * Stores this bookmark's id in the shared menu-id state when invoked; the close action resets that
 * state to null.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.MutableState
import com.tellemex.app.core.model.BookBookmark

private class BookmarkMenuOpenAction(
    private val bookmark: BookBookmark,
    private val bookmarkMenuIdState: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        bookmarkMenuIdState.value = bookmark.id
    }
}
