/*
 * Orders books by lowercased title, comparing character codes so that differences in letter case
 * are ignored.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.BookSummary
import kotlin.comparisons.compareValues

private class BookTitleComparator : Comparator<BookSummary> {
    override fun compare(a: BookSummary, b: BookSummary): Int = compareValues(a.title.lowercase(), b.title.lowercase())
}
