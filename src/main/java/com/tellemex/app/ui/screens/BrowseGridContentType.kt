/*
 * Turns a per-entry content-type lambda into an index lookup over the given entries.
 */
package com.tellemex.app.ui.screens

internal class BrowseGridContentType(
    private val contentType: (BooksGridEntry) -> Any?,
    private val items: List<BooksGridEntry>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
