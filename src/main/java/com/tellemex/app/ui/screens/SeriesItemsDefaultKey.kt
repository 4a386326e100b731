package com.tellemex.app.ui.screens

/** Default per-item lambda for the series grid; yields null for every item. */
internal object SeriesItemsDefaultKey : (Any?) -> Nothing? {
  /**
   * Returning null leaves the item with no explicit key.
   */
  override fun invoke(item: Any?): Nothing? = null
}
