/*
 * Adapts a per-item content-type function into one looked up by list index.
 */
package com.tellemex.app.ui.screens

internal class SearchSeriesContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
