/*
 * Wraps a comparator and breaks its ties by ascending track number, so chained wrappers give
 * multi-key track ordering.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.NavidromeTrack
import java.util.Comparator

class ThenByTrackNumber<T>(
    private val thenBy: Comparator<T>,
) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val baseCompare = thenBy.compare(a, b)
        if (baseCompare != 0) return baseCompare
        // Tracks without a number sort last.
        val left = (a as NavidromeTrack).trackNumber ?: Int.MAX_VALUE
        val right = (b as NavidromeTrack).trackNumber ?: Int.MAX_VALUE
        // Two unnumbered tracks both become Int.MAX_VALUE and so tie.
        return compareValues(left, right)
    }
}
