package com.tellemex.app.ui.screens

// Maps a list index to the content type of the item at that index.
class GenreDetailListContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * A null result is passed through, so items may share the default content type.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
