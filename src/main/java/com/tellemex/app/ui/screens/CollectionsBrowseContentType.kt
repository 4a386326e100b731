/*
 * Adapts a per-item content-type lambda into an index-based one by looking up each index in items.
 */
package com.tellemex.app.ui.screens

internal class CollectionsBrowseContentType<T>(
    private val contentType: Function1<T, Any?>,
    private val items: List<T>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items.get(index))
    }
}
