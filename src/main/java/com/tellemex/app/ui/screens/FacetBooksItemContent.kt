/*
 * Renders one book of a lazy list by index, choosing between a plain FacetBookRow and a full
 * BookListItem. invoke takes the LazyItemScope and the item index, but does not use the scope.
 * When all four optional callbacks are supplied, each one is bound to the current book through
 * small callable wrappers, and the download flags are looked up in uiState.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.ui.common.containsDownloadedBook
import com.tellemex.app.ui.common.downloadProgressForBook

internal class FacetBooksItemContent(
    private val items: List<BookSummary>,
    private val onAddToCollection: ((String) -> Unit)?,
    private val onMarkFinishedToggle: ((BookSummary) -> Unit)?,
    private val onResetProgress: ((String) -> Unit)?,
    private val onToggleDownload: ((String) -> Unit)?,
    private val onBookClick: (String) -> Unit,
    private val uiState: FacetBooksUiState
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws IndexOutOfBoundsException if index is outside items, so the caller must size the
        // list from the same items.
        val book = items[index]
        // These locals capture the callbacks so that the null check below narrows them to non-null
        // types.
        val addToCollection = onAddToCollection
        val markFinishedToggle = onMarkFinishedToggle
        val resetProgress = onResetProgress
        val toggleDownload = onToggleDownload
        // The full list item is only shown when every book action is available.
        if (addToCollection == null || markFinishedToggle == null || resetProgress == null || toggleDownload == null) {
            FacetBookRow(book = book, onClick = { onBookClick(book.id) })
            return
        }

        BookListItem(
            book = book,
            onClick = FacetBooksBookClick(onBookClick, book),
            isDownloaded = containsDownloadedBook(uiState.downloadedBookIds, book),
            downloadProgressPercent = downloadProgressForBook(uiState.downloadProgressByBookId, book),
            onAddToCollection = FacetBooksAddToCollection(addToCollection, book),
            onMarkFinishedToggle = FacetBooksMarkFinished(markFinishedToggle, book),
            onResetProgress = FacetBooksResetProgress(resetProgress, book),
            onToggleDownload = { toggleDownload(book.id) }
        )
    }
}
