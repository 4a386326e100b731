/*
 * Opens a bookmark's menu by storing a colon-joined key of book id, bookmark id, creation time and
 * time seconds, writing missing times as 0 and 0.0.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.MutableState

import com.tellemex.app.core.model.BookmarkEntry

internal class BookmarkMenuKeySetter(private val item: BookmarkEntry, private val bookmarkMenuKey: MutableState<String?>) : Function0<Unit> {
   override fun invoke() {
      this.bookmarkMenuKey.value = "${this.item.book.id}:${this.item.bookmark.id}:${this.item.bookmark.createdAtMs ?: 0L}:${this.item.bookmark.timeSeconds ?: 0.0}";
   }
}
