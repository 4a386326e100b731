/*
 * Turns a per-item contentType lambda into an index-based one by returning
 * contentType(items[index]).
 */
package com.tellemex.app.ui.screens

class BrowseItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
