/*
 * Closes the bookmark menu by nulling its key, then records this entry in the
 * deletingBookmarkEntry state, both within one invocation.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.MutableState

import com.tellemex.app.core.model.BookmarkEntry

internal class DeleteBookmarkAction(private val item: BookmarkEntry, private val bookmarkMenuKey: MutableState<String?>, private val deletingBookmarkEntry: MutableState<BookmarkEntry?>) : Function0<Unit> {
   override fun invoke() {
      this.bookmarkMenuKey.value = null;
      this.deletingBookmarkEntry.value = this.item;
   }
}
