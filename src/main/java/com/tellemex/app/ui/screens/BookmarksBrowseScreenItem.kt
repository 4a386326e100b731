/*
 * Draws one bookmark row for a lazy list: poster, title, book name, creation date and time, plus
 * the saved playback position when there is one. Tapping the row passes the book id and position
 * to `onBookmarkClick`. The options menu is driven by the shared `bookmarkMenuKey`: each row
 * writes its own composite key to open its menu and shows the menu only while the stored key
 * equals that key, so at most one row's menu is open at a time. Rename and Delete hand the entry
 * to the caller through the editing and deleting state holders and clear the key.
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.tellemex.app.core.model.BookmarkEntry
import com.tellemex.app.ui.components.AppDropdownMenu

@Composable
fun LazyItemScope.BookmarksBrowseItem(
    items: List<BookmarkEntry>,
    index: Int,
    onBookmarkClick: (String, Double?) -> Unit,
    bookmarkMenuKey: MutableState<String?>,
    editingBookmarkTitle: MutableState<String?>,
    editingBookmarkEntry: MutableState<BookmarkEntry?>,
    deletingBookmarkEntry: MutableState<BookmarkEntry?>,
) {
  // `index` must be within `items`, since the list is indexed directly.
  val entry = items[index]
  // Keyed on the callback and the entry, so the lambda passed to `clickable` is rebuilt only when
  // one of them changes.
  val onClick = remember(onBookmarkClick, entry) {
    { onBookmarkClick(entry.book.id, entry.bookmark.timeSeconds) }
  }
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .clip(RoundedCornerShape(10.dp))
      .background(MaterialTheme.colorScheme.surfaceContainerLow.copy(alpha = 0.74f))
      .clickable(onClick = onClick)
      .padding(horizontal = 8.dp, vertical = 10.dp),
    verticalAlignment = Alignment.CenterVertically
  ) {
    BookPoster(entry.book, 42.dp, 56.dp, false, RoundedCornerShape(6.dp), ContentScale.Crop)
    Spacer(Modifier.width(10.dp))
    Column(
      modifier = Modifier.weight(1f),
      verticalArrangement = Arrangement.spacedBy(2.dp)
    ) {
      val title = entry.bookmark.title
      // A null or blank title falls back to the fixed label "Bookmark".
      Text(text = if (title.isNullOrBlank()) "Bookmark" else title, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
      Text(text = entry.book.title, style = MaterialTheme.typography.bodyMedium, maxLines = 1, overflow = TextOverflow.Ellipsis, color = MaterialTheme.colorScheme.onSurfaceVariant)
      Text(
        text = run {
          // Builds "date time", then adds " • " and the position in h:m:s format only when
          // `timeSeconds` is non-null.
          val label = buildString {
            append(formatBookmarkDate(entry.bookmark.createdAtMs))
            append(" ")
            append(formatBookmarkTime24(entry.bookmark.createdAtMs))
            val timeSeconds = entry.bookmark.timeSeconds
            if (timeSeconds != null) {
              val seconds = timeSeconds
              append(" • ")
              append(formatSecondsAsHms(seconds))
            }
          }
          label
        },
        style = MaterialTheme.typography.bodySmall,
        maxLines = 1,
        color = MaterialTheme.colorScheme.onSurfaceVariant
      )
    }
    Box {
      // This string must match `menuKey` below exactly, otherwise the menu would never expand.
      // Null `createdAtMs` becomes 0 and null `timeSeconds` becomes 0.0. For example, book "b1",
      // bookmark "m2", no creation time and 12.5 s gives "b1:m2:0:12.5".
      val openMenu = remember(entry) {
        { bookmarkMenuKey.value = "${entry.book.id}:${entry.bookmark.id}:${entry.bookmark.createdAtMs ?: 0L}:${entry.bookmark.timeSeconds ?: 0.0}" }
      }
      IconButton(
        onClick = openMenu,
        modifier = Modifier.size(32.dp)
      ) {
        Icon(Icons.Filled.MoreVert, contentDescription = "Options")
      }
      // Key identifying this bookmark's menu; the menu is open when it matches the stored key.
      val menuKey = run {
        val bookId = entry.book.id
        val bookmarkId = entry.bookmark.id
        val createdAtMs = entry.bookmark.createdAtMs
        val createdAt = createdAtMs ?: 0L
        val timeSeconds = entry.bookmark.timeSeconds
        "$bookId:$bookmarkId:$createdAt:${timeSeconds ?: 0.0}"
      }
      // Opening another row's menu overwrites the shared key, which collapses this one.
      val expanded = bookmarkMenuKey.value == menuKey
      // Clearing the shared key closes whichever menu is open.
      val dismissMenu = remember {
        { bookmarkMenuKey.value = null }
      }
      // Rename stores the current title before the entry, and both actions clear the key so the
      // menu closes as the follow-up state is set.
      AppDropdownMenu(
        expanded = expanded,
        onDismissRequest = dismissMenu,
        content = {
          DropdownMenuItem(
            text = { Text("Rename") },
            onClick = {
              editingBookmarkTitle.value = entry.bookmark.title
              editingBookmarkEntry.value = entry
              bookmarkMenuKey.value = null
            }
          )
          HorizontalDivider()
          DropdownMenuItem(
            text = { Text("Delete") },
            onClick = {
              deletingBookmarkEntry.value = entry
              bookmarkMenuKey.value = null
            }
          )
        }
      )
    }
  }
}
