/*
 * Starts renaming one bookmark when invoked as a click handler. It hides the open menu, makes the
 * item the entry being edited, and seeds the title field from the bookmark's current title. All
 * three states belong to the caller.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.MutableState

import com.tellemex.app.core.model.BookmarkEntry

internal class RenameBookmarkAction(
   private val item: BookmarkEntry,
   private val bookmarkMenuKey: MutableState<String?>,
   private val editingBookmarkEntry: MutableState<BookmarkEntry?>,
   private val editingBookmarkTitle: MutableState<String>
) : Function0<Unit> {
   override fun invoke() {
      // Closes the menu before opening the editor, so only one of them is shown.
      this.bookmarkMenuKey.value = null;
      this.editingBookmarkEntry.value = this.item;
      // A bookmark without a title starts editing with an empty string.
      this.editingBookmarkTitle.value = this.item.bookmark.title.orEmpty();
   }
}
