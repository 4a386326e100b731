/*
 * Draws one chapter row for a lazy list, taking the chapter from items by position. Tapping runs a
 * PlayChapterAction for the view model and chapter, remembered under those two keys so
 * recomposition reuses it until either changes. Beneath the title, a second line comes from
 * formatChapterDurationForRow, fed the chapter, its index, the detail's chapter list and the
 * book's total seconds. A divider follows the row.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.tellemex.app.core.model.BookChapter
import com.tellemex.app.core.model.BookDetail
import com.tellemex.app.core.model.BookSummary

// One chapter row of the book detail chapter list; the active chapter shows a playback indicator.
class BookDetailChapterItem(
    private val items: List<BookChapter>,
    private val activeChapterIndex: Int,
    private val viewModel: BookDetailViewModel,
    private val appearanceUiState: State<AppearanceUiState>,
    private val detail: BookDetail,
    private val book: BookSummary
) {
   @Composable
   operator fun invoke(scope: LazyItemScope, index: Int) {
      // The index must be a valid position in items, or get throws IndexOutOfBoundsException.
      val chapter: BookChapter = items.get(index);
      // Equality with activeChapterIndex is the only test, so a value outside the list, such as
      // -1, leaves every row inactive.
      val active: Boolean = index == activeChapterIndex;
      // Reading appearanceUiState.value here makes the row recompose when the appearance state
      // changes; the background alpha is 0.7 with Material design enabled and 0.72 without.
      Row(
         modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(
               if (appearanceUiState.value.materialDesignEnabled)
                  MaterialTheme.colorScheme.surfaceContainerLow.copy(alpha = 0.7F)
               else
                  MaterialTheme.colorScheme.surfaceContainerLow.copy(alpha = 0.72F)
            )
            .clickable(onClick = remember(this.viewModel, chapter) { PlayChapterAction(this.viewModel, chapter) })
            .padding(horizontal = 12.dp, vertical = 12.dp),
         verticalAlignment = Alignment.CenterVertically
      ) {
         // Weight 1 lets the text column take whatever width the playback indicator leaves free.
         Column(
            modifier = Modifier.weight(1.0F),
            verticalArrangement = Arrangement.spacedBy(4.dp)
         ) {
            Text(
               text = chapter.title,
               color = MaterialTheme.colorScheme.onSurface,
               style = MaterialTheme.typography.titleMedium
            );
            Text(
               text = formatChapterDurationForRow(chapter, index, detail.chapters, book.durationSeconds),
               color = MaterialTheme.colorScheme.onSurfaceVariant,
               style = MaterialTheme.typography.bodySmall
            );
         }
         if (active) {
            ChapterPlaybackIndicator(MaterialTheme.colorScheme.primary);
         }
      }
      HorizontalDivider();
   }
}
