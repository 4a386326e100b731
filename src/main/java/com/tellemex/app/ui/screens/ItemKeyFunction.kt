/*
 * Adapts a per-entry key function to take an index into items.
 */
package com.tellemex.app.ui.screens

internal class ItemKeyFunction(
    private val key: (AuthorDisplayEntry) -> Any,
    private val items: List<AuthorDisplayEntry>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
