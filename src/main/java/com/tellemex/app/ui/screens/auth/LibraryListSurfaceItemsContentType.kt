package com.tellemex.app.ui.screens.auth

import com.tellemex.app.core.model.Library

// Maps a list index to the content type of the library at that position.
internal class LibraryListSurfaceItemsContentType(
    private val contentType: (Library) -> Any?,
    private val items: List<Library>,
) : Function1<Int, Any?> {
    /**
     * Reads items at the index each call, so the list must match the one the lazy list was sized
     * from.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
