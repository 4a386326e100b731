/*
 * Adapts a per-item content-type function into the index-based form that lazy list items() takes.
 */
package com.tellemex.app.ui.screens

class SearchAuthorContentType(
  private val contentType: Function1<Any, Any?>,
  private val items: List<Any>,
) : Function1<Int, Any?> {
  /**
   * Index must be within items; contentType is applied to that element.
   */
  override fun invoke(index: Int) = contentType(items[index])
}
