/*
 * Adds a case-insensitive artist-name tiebreak to another album comparator, and uses it only when
 * the previous comparator returns zero.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.NavidromeAlbum

class ThenByAlbumArtistNameComparator(
    private val previous: Comparator<NavidromeAlbum>,
) : Comparator<NavidromeAlbum> {
    override fun compare(a: NavidromeAlbum, b: NavidromeAlbum): Int = previous.compare(a, b).takeIf { it != 0 }
        ?: compareValues(a.artistName.lowercase(), b.artistName.lowercase())
}
