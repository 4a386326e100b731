package com.tellemex.app.ui.screens

// Default contentType for items(): every item has no content type.
object SearchNarratorNullContentType : Function1<Any?, Nothing?> {
  /**
   * Always returns null, so every item shares one content type for reuse.
   */
  override fun invoke(item: Any?) = null
}
