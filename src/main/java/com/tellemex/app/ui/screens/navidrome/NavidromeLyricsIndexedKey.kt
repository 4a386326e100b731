package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeLyricsLine

/**
 * Item key for the synced lyrics list: applies the [key] function to the index and the line at
 * that index in [items].
 */
internal class NavidromeLyricsIndexedKey(
    private val key: (Int, NavidromeLyricsLine) -> Any,
    private val items: List<NavidromeLyricsLine>,
) : (Int) -> Any {
    /**
     * The index must be within items; an index past the end throws IndexOutOfBoundsException, so
     * the list must match the count given to the lazy list.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
