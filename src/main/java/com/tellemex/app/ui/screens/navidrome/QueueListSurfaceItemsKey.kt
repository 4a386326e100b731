/*
 * Turns a per-item key function into a lookup by position over a fixed list.
 */
package com.tellemex.app.ui.screens.navidrome

class QueueListSurfaceItemsKey(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    operator override fun invoke(index: Int): Any {
        // Indices out of range throw.
        val item = items[index]
        return key(item)
    }
}
