/*
 * Turns a per-item content-type function into a lookup by position over a fixed list.
 */
package com.tellemex.app.ui.screens.navidrome

class QueueListSurfaceItemsContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    operator override fun invoke(index: Int): Any? {
        // An index outside `items` throws.
        val item = items[index]
        return contentType(item)
    }
}
