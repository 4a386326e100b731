package com.tellemex.app.ui.screens

// Maps a list index to the key of the item at that index.
class GenresBrowseKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Index must be within items; an out-of-range index throws from the list lookup.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
