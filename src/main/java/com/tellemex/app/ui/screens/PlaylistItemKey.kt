/*
 * Turns an index into the key of the item there; out-of-range indexes throw.
 */
package com.tellemex.app.ui.screens

class PlaylistItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
