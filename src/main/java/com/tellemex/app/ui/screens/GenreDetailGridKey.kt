package com.tellemex.app.ui.screens

// Maps a grid index to the key of the item at that index.
class GenreDetailGridKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Index must be within items; an out-of-range index throws from the list lookup rather than
     * returning a key.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
