/*
 * Draws one row of a lazy bookmark list, showing the title, the formatted time, a marker when the
 * bookmark sits at the playback position, and an options menu. The caller builds the class with
 * the bookmark list, the chapter position and shared MutableState holders, then calls invoke for
 * each index. Tapping a timed row selects the bookmark on the view model and then starts listening
 * to the book. The Rename and Delete menu items only write to the shared state holders, leaving
 * other code to act on them.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.tellemex.app.core.model.BookBookmark
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.ui.components.AppDropdownMenu
import com.tellemex.app.ui.components.AppDropdownMenuItem
import kotlin.math.abs

/**
 * The four MutableState holders are shared by every row, so bookmarkMenuId holds at most one open
 * menu id for the whole list.
 */
internal class BookDetailBookmarkItem(
    private val items: List<BookBookmark>,
    private val chapterPositionSeconds: Double?,
    private val viewModel: BookDetailViewModel,
    private val onStartListening: (BookSummary) -> Unit,
    private val book: BookSummary,
    private val bookmarkMenuId: MutableState<String?>,
    private val editingDetailBookmarkTitle: MutableState<String>,
    private val editingDetailBookmark: MutableState<BookBookmark?>,
    private val deletingDetailBookmark: MutableState<BookBookmark?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val bookmark = this.items[index]
        val bookmarkSeconds = bookmark.timeSeconds
        // A bookmark counts as current when it lies within one second of the playback position
        val isCurrent =
            bookmarkSeconds != null && this.chapterPositionSeconds?.let { abs(bookmarkSeconds - it) < 1.0 } == true
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(
                    if (isCurrent) {
                        MaterialTheme.colorScheme.primary.copy(alpha = 0.12f)
                    } else {
                        MaterialTheme.colorScheme.surfaceContainerLow.copy(alpha = 0.74f)
                    },
                )
                .clickable(enabled = bookmarkSeconds != null) {
                    // The bookmark is selected before onStartListening runs, so the view model
                    // already holds the chosen bookmark when listening starts.
                    this.viewModel.selectBookmark(bookmark)
                    this.onStartListening(this.book)
                }
                .padding(horizontal = 8.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                Text(
                    text = bookmark.title?.takeIf { it.isNotBlank() } ?: "Bookmark",
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    text = bookmarkSeconds?.let { formatSecondsAsHms(it) } ?: "--:--",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                if (isCurrent) {
                    ChapterPlaybackIndicator(
                        MaterialTheme.colorScheme.primary,
                    )
                }
                Box {
                    IconButton(
                        onClick = { this@BookDetailBookmarkItem.bookmarkMenuId.value = bookmark.id },
                        modifier = Modifier.size(32.dp),
                    ) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.List,
                            contentDescription = "Bookmark options",
                        )
                    }
                    AppDropdownMenu(
                        expanded = this@BookDetailBookmarkItem.bookmarkMenuId.value == bookmark.id,
                        onDismissRequest = { this@BookDetailBookmarkItem.bookmarkMenuId.value = null },
                    ) {
                        // Rename fills the editing title with the same fallback the row displays,
                        // then marks the bookmark for editing and closes the menu. The editor
                        // therefore starts from the text the user sees.
                        AppDropdownMenuItem(
                            text = { Text("Rename") },
                            onClick = {
                                this@BookDetailBookmarkItem.editingDetailBookmarkTitle.value =
                                    bookmark.title?.takeIf { it.isNotBlank() } ?: "Bookmark"
                                this@BookDetailBookmarkItem.editingDetailBookmark.value = bookmark
                                this@BookDetailBookmarkItem.bookmarkMenuId.value = null
                            },
                            selected = false,
                            enabled = true,
                            leadingIcon = {
                                Icon(
                                    imageVector = Icons.Default.Edit,
                                    contentDescription = null,
                                )
                            },
                        )
                        // Delete only records the bookmark in the shared holder and closes the
                        // menu. Nothing is removed here.
                        AppDropdownMenuItem(
                            text = { Text("Delete") },
                            onClick = {
                                this@BookDetailBookmarkItem.deletingDetailBookmark.value = bookmark
                                this@BookDetailBookmarkItem.bookmarkMenuId.value = null
                            },
                            selected = false,
                            enabled = true,
                            leadingIcon = {
                                Icon(
                                    imageVector = Icons.Default.Delete,
                                    contentDescription = null,
                                )
                            },
                        )
                    }
                }
            }
        }
        // A divider follows every row, including the last one, because it is emitted after the Row
        // inside invoke.
        HorizontalDivider()
    }
}
