/*
 * Turns a per-item key function into a key lookup by index over a fixed list.
 */
package com.tellemex.app.ui.screens


class BookmarksBrowseItemsKey(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
