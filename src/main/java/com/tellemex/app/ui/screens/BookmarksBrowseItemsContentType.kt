/*
 * Adapts a per-item content-type function into a lookup by index over a fixed list.
 */
package com.tellemex.app.ui.screens


class BookmarksBrowseItemsContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
