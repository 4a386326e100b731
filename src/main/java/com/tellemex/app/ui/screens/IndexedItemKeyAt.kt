/*
 * Turns an index-and-item key function into an index-only lookup over a list.
 */
package com.tellemex.app.ui.screens

private class IndexedItemKeyAt(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key.invoke(index, items[index])
    }
}
