/*
 * Turns a per-entry content-type function into one taking an index, by looking up items[index].
 */
package com.tellemex.app.ui.screens

internal class ItemContentTypeFunction(
    private val contentType: (AuthorDisplayEntry) -> Any?,
    private val items: List<AuthorDisplayEntry>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
