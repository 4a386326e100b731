/*
 * Turns a per-item content-type function into one that takes a position, by reading the book at
 * that index.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

internal class CollectionGridContentTypeWrapper(
    private val contentType: (Any) -> Any?,
    private val items: List<BookSummary>
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
