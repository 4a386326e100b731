/*
 * Maps an index to key(items[index]), turning an element-based key function into an index-based
 * one.
 */
package com.tellemex.app.ui.screens

class DownloadsItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
