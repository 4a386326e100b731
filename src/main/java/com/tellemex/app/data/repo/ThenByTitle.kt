/*
 * Wraps a comparator and, only when it reports a tie, orders tracks by title, ignoring case.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.NavidromeTrack
import java.util.Comparator

class ThenByTitle<T>(
    private val thenBy: Comparator<T>,
) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val baseCompare = thenBy.compare(a, b)
        if (baseCompare != 0) return baseCompare
        // Lowercasing first puts "apple" before "Zebra", although the raw strings would put
        // "Zebra" first.
        val left = (a as NavidromeTrack).title.lowercase()
        val right = (b as NavidromeTrack).title.lowercase()
        return compareValues(left, right)
    }
}
