/*
 * Adapts a per-item key function into the index-based key form that lazy list items() takes.
 */
package com.tellemex.app.ui.screens

class SearchNarratorKey(
  private val key: Function1<Any, Any>,
  private val items: List<Any>,
) : Function1<Int, Any> {
  /**
   * Index must be within items; out of range throws before key runs.
   */
  override fun invoke(index: Int) = key(items[index])
}
