package com.tellemex.app.ui.screens

/**
 * Gives a null key for every position, but still fails on an index outside the list.
 */
private class IndexedNullItemKey(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The item is read but unused; the result is always null.
        items[index]
        return null
    }
}
