/*
 * Turns a per-item key function into one that takes a position, by reading the book at that index.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

internal class CollectionGridKeyWrapper(
    private val key: (Any) -> Any,
    private val items: List<BookSummary>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
