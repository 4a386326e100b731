/*
 * Adapts a per-item key lambda to an index-based one through items[index].
 */
package com.tellemex.app.ui.screens

class BrowseItemsKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
