package com.tellemex.app.ui.screens.auth

import com.tellemex.app.core.model.Library

// Maps a list index to the key of the library at that position.
internal class LibraryListSurfaceItemsKey(
    private val key: (Library) -> Any,
    private val items: List<Library>,
) : Function1<Int, Any> {
    /**
     * The index must lie within items; an index past the end throws rather than yielding a key.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
