/*
 * Maps a list position to the content type that contentType gives for that item.
 */
package com.tellemex.app.ui.screens

class HomeShelfContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
