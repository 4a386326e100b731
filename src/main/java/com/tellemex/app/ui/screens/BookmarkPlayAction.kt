/*
 * Plays a bookmark, then passes the owning book's id to the start-listening callback.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookBookmark
import com.tellemex.app.core.model.BookSummary

private class BookmarkPlayAction(
    private val viewModel: BookDetailViewModel,
    private val bookmark: BookBookmark,
    private val onStartListening: (String) -> Unit,
    private val book: BookSummary,
) : () -> Unit {
    override fun invoke() {
        // The view model is asked to play first, so the caller's handler runs after playback was
        // requested.
        viewModel.playBookmark(bookmark)
        onStartListening(book.id)
    }
}
