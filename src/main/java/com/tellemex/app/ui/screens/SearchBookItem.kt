/*
 * Draws one book search result at the given index. Downloaded state and download progress are
 * looked up in the shared ui state's download data every time the row composes, so they follow
 * changes there. The four click handlers are action objects remembered against the values they
 * capture.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.ui.common.containsDownloadedBook
import com.tellemex.app.ui.common.downloadProgressForBook

/**
 * Book row. Download state and progress are read from the current ui state on each composition,
 * while the four actions are remembered.
 */
internal class SearchBookItem(
  private val items: List<BookSummary>,
  private val collectionPickerBookIdState: MutableState<String?>,
  private val viewModel: SearchViewModel,
  private val onBookClick: Function1<String, Unit>,
  private val uiStateDelegate: State<SearchUiState>,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    val book = items[index]
    SearchBookRow(
      book = book,
      downloadedState = containsDownloadedBook(
          downloadedBookIds = uiStateDelegate.value.downloadedBookIds,
          book = book,
        ),
      downloadProgress = downloadProgressForBook(
          downloadProgressByBookId = uiStateDelegate.value.downloadProgressByBookId,
          book = book,
        ),
      onQuickAddToCollection = remember<() -> Unit>(collectionPickerBookIdState, book) {
          // Gets the screen's picker state, which SearchScreen watches to open the collection
          // dialog for a book.
          SearchPickCollectionAction(book, collectionPickerBookIdState)
        },
      onDownloadClick = remember<() -> Unit>(book, viewModel) {
          SearchToggleDownloadAction(viewModel, book)
        },
      onCancelDownloadClick = remember<() -> Unit>(viewModel, book) {
          // Cancel uses the same SearchToggleDownloadAction as download, so whichever callback
          // SearchBookRow picks, the same action runs for this book.
          SearchToggleDownloadAction(viewModel, book)
        },
      onPlayClick = remember<() -> Unit>(viewModel, onBookClick, book) {
          SearchOpenBookAction(viewModel, onBookClick, book)
        },
    )
  }
}
