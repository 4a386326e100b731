/*
 * Maps a list index to whatever content type the wrapped function gives for the item at that
 * index.
 */
package com.tellemex.app.ui.screens

class HomeItemsContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return this.contentType(items[index])
    }
}
