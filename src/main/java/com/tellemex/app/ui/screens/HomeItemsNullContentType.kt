/*
 * Gives every item the same null content type, whatever its value.
 */
package com.tellemex.app.ui.screens

internal object HomeItemsNullContentType : Function1<Any?, Any?> {
  override fun invoke(item: Any?): Any? = null
}
