/*
 * Orders series stacks by their lead book's added time, newest first; a lead book with no added
 * time counts as time 0.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.SeriesStackSummary
import kotlin.comparisons.compareValues

internal class LeadBookAddedAtDescendingComparator(
) : Comparator<SeriesStackSummary> {

    override fun compare(a: SeriesStackSummary, b: SeriesStackSummary): Int {

        return compareValues(b.leadBook.addedAtMs ?: 0L, a.leadBook.addedAtMs ?: 0L)

    }

}
