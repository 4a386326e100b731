/*
 * Sorts tracks by artist name, ignoring case, by comparing Locale.ROOT lowercase forms, so tracks
 * whose artist names differ only in capitalization compare equal.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.NavidromeTrack
import java.util.Comparator
import java.util.Locale
import kotlin.comparisons.compareValues

internal object NavidromeTrackArtistComparator : Comparator<NavidromeTrack> {
    override fun compare(a: NavidromeTrack, b: NavidromeTrack): Int {
        val left = a.artistName.lowercase(Locale.ROOT)
        val right = b.artistName.lowercase(Locale.ROOT)
        return compareValues(left, right)
    }
}
