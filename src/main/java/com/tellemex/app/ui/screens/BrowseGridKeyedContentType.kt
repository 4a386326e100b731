/*
 * Performs the same index-to-entry content-type lookup as BrowseGridContentType, over the supplied
 * list of entries.
 */
package com.tellemex.app.ui.screens

internal class BrowseGridKeyedContentType(
    private val contentType: (BooksGridEntry) -> Any?,
    private val items: List<BooksGridEntry>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
