package com.tellemex.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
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
class SearchBookItem4(
  private val items: List<BookSummary>,
  private val collectionPickerBookIdState: MutableState<String?>,
  private val viewModel: SearchViewModel,
  private val onBookClick: Function1<String, Unit>,
  private val uiStateDelegate: State<SearchUiState>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
  @Composable
  override fun invoke(
    `$this$items`: LazyItemScope,
    index: Int,
    `$composer`: Composer,
    `$changed`: Int,
  ) {
    val book = items[index]
    SearchBookRow(
      book = book,
      downloadedState = containsDownloadedBook(
          downloadedBookIds = searchScreenUiState(uiStateDelegate).downloadedBookIds,
          book = book,
        ),
      downloadProgress = downloadProgressForBook(
          progressByBookId = searchScreenUiState(uiStateDelegate).downloadProgressByBookId,
          book = book,
        ),
      onQuickAddToCollection = remember<() -> Unit>(collectionPickerBookIdState, book) {
          QuickAddToCollectionAction(book, collectionPickerBookIdState)
        },
      onDownloadClick = remember<() -> Unit>(book, viewModel) {
          DownloadAction(book, viewModel)
        },
      onCancelDownloadClick = remember<() -> Unit>(viewModel, book) {
          CancelDownloadAction(viewModel, book)
        },
      onPlayClick = remember<() -> Unit>(viewModel, onBookClick, book) {
          PlayAction(viewModel, onBookClick, book)
        },
      `$composer` = `$composer`,
      `$changed` = 0,
    )
  }
}
