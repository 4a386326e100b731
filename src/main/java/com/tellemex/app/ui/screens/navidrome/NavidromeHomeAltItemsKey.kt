/*
 * Looks up the item at an index and returns the key function's result for it.
 */
package com.tellemex.app.ui.screens.navidrome

class NavidromeHomeAltItemsKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
