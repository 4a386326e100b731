/*
 * Draws one chapter row in a lazy list. The row is a clickable rounded card with the chapter
 * title, a duration line, and a playback indicator when its index equals the active index,
 * followed by a divider. The chapter is taken from items at the given index. The same index is
 * passed on as a position in the separate chapters list, along with the book's total seconds, to
 * build the duration text.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.tellemex.app.core.model.BookChapter
import com.tellemex.app.core.model.BookSummary

internal class ChapterBookmarkItemContent(
    private val items: List<BookChapter>,
    private val activeChapterIndex: Int,
    private val materialDesignEnabled: Boolean,
    private val onPlayChapter: (BookChapter) -> Unit,
    private val chapters: List<BookChapter>,
    private val book: BookSummary,
) {
        @Composable
        operator fun invoke(
            itemScope: LazyItemScope,
            index: Int,
        ) {
            // The index must lie within items; an out-of-range index throws from the list lookup.
            val chapter = items[index]
            // This compares list positions, not chapter identity, so only the row whose index
            // equals activeChapterIndex shows the indicator.
            val isActive = index == activeChapterIndex
            val containerColor =
                if (materialDesignEnabled) {
                    MaterialTheme.colorScheme.surfaceContainerLow.copy(alpha = 0.72f)
                } else {
                    MaterialTheme.colorScheme.surfaceContainerLow.copy(alpha = 0.72f)
                }
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(10.dp))
                        .background(containerColor)
                        .clickable { onPlayChapter(chapter) }
                        .padding(horizontal = 12.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Text(
                        text = chapter.title,
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.titleMedium,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // The index is read here as a position in chapters, not items, for the
                    // duration calculation.
                    Text(
                        text = formatChapterDurationForRow(chapter, index, chapters, book.durationSeconds),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // The indicator follows the weighted column, so the title column shrinks to leave
                // it room instead of pushing it off the row.
                if (isActive) {
                    ChapterPlaybackIndicator(color = MaterialTheme.colorScheme.primary)
                }
            }

            // The divider is a sibling emitted after the Row, so it sits outside the rounded card.
            HorizontalDivider()
        }
    }
