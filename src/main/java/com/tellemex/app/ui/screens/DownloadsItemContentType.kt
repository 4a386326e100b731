/*
 * Maps an index to contentType(items[index]), so an out-of-range index throws
 * IndexOutOfBoundsException.
 */
package com.tellemex.app.ui.screens

class DownloadsItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
