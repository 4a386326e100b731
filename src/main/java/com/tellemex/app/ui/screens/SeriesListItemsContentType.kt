/*
 * Maps a lazy-list index to its item's content type.
 */
package com.tellemex.app.ui.screens

/**
 * Adapts a per-item content-type lambda to the index-based form the list asks for.
 */
internal class SeriesListItemsContentType(
  private val contentType: (Any?) -> Any?,
  private val items: List<Any?>,
) : (Int) -> Any? {
  /**
   * The index must lie within items.
   */
  override fun invoke(index: Int): Any? = contentType(items[index])
}
