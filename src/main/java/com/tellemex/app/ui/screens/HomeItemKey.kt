package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

// Maps a lazy list index to the key of the book at that position.
internal class HomeItemKey(
    private val key: (BookSummary) -> Any?,
    private val items: List<BookSummary>
) : Function1<Int, Any?> {
  /**
   * The index must lie within items, otherwise the list access throws; items has to match the list
   * the lazy layout was given.
   */
  override fun invoke(index: Int): Any? = key(items[index])
}
