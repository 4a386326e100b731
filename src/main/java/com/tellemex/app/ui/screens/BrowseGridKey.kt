/*
 * Maps a grid index to a stable key by applying key to items[index].
 */
package com.tellemex.app.ui.screens

internal class BrowseGridKey(
    private val key: (BooksGridEntry) -> Any,
    private val items: List<BooksGridEntry>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
