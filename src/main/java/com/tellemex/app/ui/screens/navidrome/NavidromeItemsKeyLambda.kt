/*
 * Turns a position into a key by applying key to the item stored at that index.
 */
package com.tellemex.app.ui.screens.navidrome

class NavidromeItemsKeyLambda(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
