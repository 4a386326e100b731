package com.tellemex.app.ui.screens

/** Default per-item lambda for the series list; yields null for every item. */
internal object SeriesListItemsNullContentType : (Any?) -> Nothing? {
  /**
   * Returning null leaves the item with no explicit key.
   */
  override fun invoke(item: Any?): Nothing? = null
}
