/*
 * Orders books newest-added first; a book with no added time counts as time 0.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.BookSummary
import kotlin.comparisons.compareValues

internal class AddedAtDescendingComparator : Comparator<BookSummary> {
    override fun compare(a: BookSummary, b: BookSummary): Int = compareValues(b.addedAtMs ?: 0L, a.addedAtMs ?: 0L)
}
