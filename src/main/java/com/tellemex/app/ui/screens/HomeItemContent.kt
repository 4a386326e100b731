/*
 * Builds the composable item lambda for one home shelf in a lazy list, where each index must lie
 * within items. For that index it shows the book's poster, a metadata label and an overflow
 * button, and tapping anywhere in the column calls onOpenBook. Download status and progress come
 * from the shared uiState. Each item keeps its own menu-open flag. addToListBookId and viewModel
 * are only passed through to AddToListMenu.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.util.searchMetadataLabel
import com.tellemex.app.ui.common.containsDownloadedBook
import com.tellemex.app.ui.common.downloadProgressForBook
import com.tellemex.app.ui.components.AppDropdownMenu

// Content of one home shelf entry: poster, metadata label and an overflow menu.
internal fun homeItemContent(
    items: List<BookSummary>,
    onOpenBook: (BookSummary) -> Unit,
    posterWidth: Dp,
    posterHeight: Dp,
    uiState: State<HomeUiState>,
    addToListBookId: MutableState<String?>,
    viewModel: HomeViewModel
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = items[index]
    val menuExpanded = remember { mutableStateOf(false) }
    Column(
      modifier =
      Modifier.clickable { onOpenBook(item) },
      verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
      // Both download values read uiState.value inside composition, so a change to the downloaded
      // ids or progress map recomposes this poster.
      BookPoster(
        book = item,
        width = posterWidth,
        height = posterHeight,
        contentScale = ContentScale.Fit,
        isDownloaded = containsDownloadedBook(downloadedBookIds =
          uiState.value.downloadedBookIds,
          book = item),
        downloadProgress = downloadProgressForBook(downloadProgressByBookId
            = uiState.value.downloadProgressByBookId,
          book = item),
      )
      // Fixing the row to the poster width keeps the label from widening the column. weight(1f)
      // lets the text take whatever the 22dp button leaves.
      Row(modifier = Modifier.width(posterWidth),
        verticalAlignment = Alignment.CenterVertically) {
        Text(
          modifier = Modifier.weight(1f),
          text = searchMetadataLabel(item),
          style = MaterialTheme.typography.bodySmall,
          color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The Box gives the dropdown a shared anchor with the button, so the menu opens from where
        // it was tapped.
        Box(contentAlignment = Alignment.TopStart) {
          IconButton(
            modifier = Modifier.size(22.dp),
            onClick = { menuExpanded.value = true },
            content = { Icon(imageVector = Icons.Default.MoreVert, contentDescription = null) }
          )
          // Visibility follows menuExpanded, and dismissing resets it. AddToListMenu receives the
          // same flag, the shared book-id state, the view model and uiState.
          AppDropdownMenu(
            expanded =
            menuExpanded.value,
            onDismissRequest = { menuExpanded.value = false },
            content = {
              AddToListMenu(addToListBookId,
                item, viewModel, menuExpanded, uiState)
            })
        }
      }
    }
}
