/*
 * Sorts book summaries by title, ignoring case; lowercasing with Locale.ROOT keeps the order the
 * same whatever the device locale.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.BookSummary
import java.util.Locale

internal class BookTitleComparator : Comparator<BookSummary> {
    /**
     * For example, "apple" sorts before "Zebra".
     */
    override fun compare(a: BookSummary, b: BookSummary): Int =
        compareValues(a.title.lowercase(Locale.ROOT), b.title.lowercase(Locale.ROOT))
}
