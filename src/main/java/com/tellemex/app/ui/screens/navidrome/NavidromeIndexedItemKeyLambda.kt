/*
 * Turns a position into a key by calling key with both the index and items[index].
 */
package com.tellemex.app.ui.screens.navidrome

class NavidromeIndexedItemKeyLambda(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
