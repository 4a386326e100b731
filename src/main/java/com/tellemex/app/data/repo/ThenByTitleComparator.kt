/*
 * Wraps a comparator and settles its ties by lowercased title, so books the primary order ranks
 * equal keep a stable, case-insensitive title order.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.BookSummary
import kotlin.comparisons.compareValues

internal class ThenByTitleComparator(
    private val primary: Comparator<BookSummary>,
) : Comparator<BookSummary> {
    override fun compare(a: BookSummary, b: BookSummary): Int {
        val primaryResult = primary.compare(a, b)
        if (primaryResult != 0) return primaryResult
        return compareValues(a.title.lowercase(), b.title.lowercase())
    }
}
