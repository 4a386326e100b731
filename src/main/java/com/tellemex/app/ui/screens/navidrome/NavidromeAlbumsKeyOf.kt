/*
 * Turns a per-item key function into an index-based one by looking up the item at that index.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeAlbumsKeyOf(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
