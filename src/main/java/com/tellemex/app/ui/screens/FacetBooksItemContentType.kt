/*
 * Adapts a per-item content type function to the index-based form by looking up items[index]
 * first.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

internal class FacetBooksItemContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<BookSummary>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
