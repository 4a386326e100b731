/*
 * Adapts a per-item key lambda to index lookup; an out-of-range index throws from List.get.
 */
package com.tellemex.app.ui.screens

internal class CollectionsBrowseItemKey<T>(
    private val key: Function1<T, Any>,
    private val items: List<T>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items.get(index))
    }
}
