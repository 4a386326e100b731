/*
 * Renders one bookmark row in the player's chapter list. The row has a fixed-width column with the
 * creation date and the bookmark's position, a flexible column with the creation time and title,
 * and trailing controls. Tapping the row passes the bookmark's position to onPlayBookmark. The row
 * keeps no menu or dialog state of its own and writes into MutableState holders supplied by the
 * caller. Because all rows share one bookmarkMenuId, at most one overflow menu is open at a time,
 * and choosing Edit or Delete closes it and stores the bookmark in editingBookmark or
 * deletingBookmark.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenuItem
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.tellemex.app.core.model.BookBookmark
import com.tellemex.app.ui.components.AppDropdownMenu
import kotlin.math.abs

/**
 * Receives the whole list plus an index rather than a single bookmark, so index must lie within
 * items' bounds or the lookup below throws.
 */
@Composable
internal fun LazyItemScope.PlayerChapterBookmarkItem(
    items: List<BookBookmark>,
    index: Int,
    positionSeconds: Double,
    materialDesignEnabled: Boolean,
    onPlayBookmark: (Double?) -> Unit,
    bookmarkMenuId: MutableState<String?>,
    editingBookmarkTitle: MutableState<String>,
    editingBookmark: MutableState<BookBookmark?>,
    deletingBookmark: MutableState<BookBookmark?>,
) {
    val item = items[index]
    val startSeconds = item.timeSeconds
    // The bookmark within one second of the playback position is highlighted.
    val current = startSeconds != null && abs(startSeconds - positionSeconds) < 1.0
    // The highlight tint takes precedence whenever the row is current, whatever
    // materialDesignEnabled says.
    val backgroundColor =
        when {
            current -> MaterialTheme.colorScheme.primary.copy(alpha = 0.12f)
            materialDesignEnabled -> MaterialTheme.colorScheme.surfaceContainerLow.copy(alpha = 0.72f)
            else -> MaterialTheme.colorScheme.surfaceContainerLow.copy(alpha = 0.72f)
        }

    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(backgroundColor)
                .clickable(enabled = startSeconds != null, onClick = {
                    onPlayBookmark(startSeconds)
                })
                .padding(horizontal = 12.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.width(110.dp),
            verticalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            Text(
                text = formatBookmarkDate(item.createdAtMs),
                style = MaterialTheme.typography.bodySmall,
            )
            Text(
                text = startSeconds?.let { formatSecondsAsHms(it) } ?: "--:--",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
            )
        }
        Spacer(Modifier.width(12.dp))
        // The weight lets this column take whatever width remains after the 110 dp column, the
        // spacer and the trailing controls.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            // This heading shows when the bookmark was created, taken from createdAtMs, not its
            // playback position, and turns primary-colored on the current row.
            Text(
                text = formatBookmarkTime24(item.createdAtMs),
                color = if (current) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleSmall,
            )
            Text(
                text = item.title?.takeIf(String::isNotBlank) ?: "Bookmark",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (current) {
                ChapterPlaybackIndicator(
                    color = MaterialTheme.colorScheme.primary,
                )
            }
            Box {
                IconButton(
                    onClick = {
                        bookmarkMenuId.value = item.id
                    },
                    modifier = Modifier.size(32.dp),
                ) {
                    Icon(
                        imageVector = Icons.Filled.MoreVert,
                        contentDescription = null,
                    )
                }

                // The menu is open only while the shared id matches this bookmark, so opening
                // another row's menu closes this one.
                val expanded = bookmarkMenuId.value == item.id
                AppDropdownMenu(
                    expanded = expanded,
                    onDismissRequest = {
                        bookmarkMenuId.value = null
                    },
                ) {
                    // The title is seeded before editingBookmark is set, so any observer of
                    // editingBookmark finds the text field value already prepared.
                    DropdownMenuItem(
                        text = { Text("Edit title") },
                        onClick = {
                            editingBookmarkTitle.value = item.title.orEmpty()
                            bookmarkMenuId.value = null
                            editingBookmark.value = item
                        },
                    )
                    DropdownMenuItem(
                        text = { Text("Delete") },
                        onClick = {
                            bookmarkMenuId.value = null
                            deletingBookmark.value = item
                        },
                    )
                }
            }
        }
    }
    // The divider is emitted inside the same lazy item, so every bookmark, including the last, is
    // followed by one.
    HorizontalDivider()
}
