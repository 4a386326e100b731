/*
 * Turns a per-item content-type function into an index-based one by first reading the item at that
 * index.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeAlbumsContentTypeOf(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
