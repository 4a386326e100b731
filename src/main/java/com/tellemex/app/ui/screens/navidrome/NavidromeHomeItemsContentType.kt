/*
 * Turns an index into a content type by passing that list item to the given function.
 */
package com.tellemex.app.ui.screens.navidrome

class NavidromeHomeItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
