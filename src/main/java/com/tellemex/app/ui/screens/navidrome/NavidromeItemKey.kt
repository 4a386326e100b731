/*
 * Maps a lazy list index to the key computed for the item at that position.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any = key(items[index])
}
