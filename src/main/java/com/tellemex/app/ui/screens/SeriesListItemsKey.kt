/*
 * Maps a lazy-list index to its item's key.
 */
package com.tellemex.app.ui.screens

/**
 * Adapts a per-item key lambda to the index-based form the list asks for.
 */
internal class SeriesListItemsKey(
  private val key: (Any?) -> Any,
  private val items: List<Any?>,
) : (Int) -> Any {
  /**
   * The index must lie within items.
   */
  override fun invoke(index: Int): Any = key(items[index])
}
