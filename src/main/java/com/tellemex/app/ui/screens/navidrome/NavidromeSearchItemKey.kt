/*
 * Turns an item-based key function into an index-based one by reading the item from the list.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeSearchItemKey<T : Any>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
