/*
 * Turns an (index, item) key function into an index-only one by reading the item from the list.
 */
package com.tellemex.app.ui.screens.navidrome

private class NavidromeSearchIndexedItemKey<T : Any>(
    private val key: (Int, T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
