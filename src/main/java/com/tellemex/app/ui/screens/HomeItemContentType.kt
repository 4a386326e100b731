package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

// Maps a lazy list index to the content type of the book at that position.
internal class HomeItemContentType(
    private val contentType: (BookSummary) -> Any?,
    private val items: List<BookSummary>
) : Function1<Int, Any?> {
  /**
   * Same index rule as the key mapping; equal results let the lazy list reuse compositions between
   * those entries.
   */
  override fun invoke(index: Int): Any? = contentType(items[index])
}
