/*
 * Applies the given content-type function to the list item at the given index.
 */
package com.tellemex.app.ui.screens.navidrome

class NavidromeHomeAltItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
