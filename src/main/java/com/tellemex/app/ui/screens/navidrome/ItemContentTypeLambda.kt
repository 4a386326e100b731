/*
 * Maps a list index to a content type by applying contentType to that item.
 */
package com.tellemex.app.ui.screens.navidrome

class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
