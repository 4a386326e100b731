/*
 * Forwards a tapped bookmark's book id and its time in seconds, which may be null, to the
 * onBookmarkClick callback.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookmarkEntry

internal class BookmarkClickAction(private val onBookmarkClick: (String, Double?) -> Unit, private val item: BookmarkEntry) : Function0<Unit> {
   override fun invoke() {
      this.onBookmarkClick.invoke(this.item.book.id, this.item.bookmark.timeSeconds);
   }
}
