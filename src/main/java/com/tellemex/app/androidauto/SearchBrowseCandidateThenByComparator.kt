/*
 * Wraps another candidate comparator and breaks its ties by comparing sortTitle in natural
 * ascending order.
 */
package com.tellemex.app.androidauto

import java.util.Comparator

import kotlin.comparisons.compareValues

internal class SearchBrowseCandidateThenByComparator(private val comparator: Comparator<TelleMexCarMediaService.SearchBrowseCandidate>) : Comparator<TelleMexCarMediaService.SearchBrowseCandidate> {
    override fun compare(a: TelleMexCarMediaService.SearchBrowseCandidate?, b: TelleMexCarMediaService.SearchBrowseCandidate?): Int {
        val primary = comparator.compare(a, b)
        // A nonzero result from the wrapped comparator decides the order outright, and only ties
        // fall through to the sortTitle comparison.
        if (primary != 0) return primary
        return compareValues(a!!.sortTitle, b!!.sortTitle)
    }
}
