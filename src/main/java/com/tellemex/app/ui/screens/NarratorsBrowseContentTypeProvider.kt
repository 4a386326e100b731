/*
 * Adapts a per-item content-type function to the index-based form that lazy lists take. It reads
 * the item at that index from the captured list.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.NamedEntitySummary

internal class NarratorsBrowseContentTypeProvider(
    private val contentType: (NamedEntitySummary) -> Any?,
    private val items: List<NamedEntitySummary>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
