/*
 * Orders artists by name with case ignored, comparing lowercase copies of each name.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.NavidromeArtist

class ArtistNameComparator : Comparator<NavidromeArtist> {
    override fun compare(a: NavidromeArtist, b: NavidromeArtist): Int = compareValues(
        a.name.lowercase(),
        b.name.lowercase(),
    )
}
