/*
 * Turns an item-based content-type function into an index-based one by looking up the item in the
 * list.
 */
package com.tellemex.app.ui.screens.navidrome

private class NavidromeSearchItemContentType<T : Any>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
