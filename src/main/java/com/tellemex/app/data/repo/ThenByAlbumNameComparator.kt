/*
 * Extends a given album comparator with a case-insensitive name tiebreak, which is used only when
 * the previous comparator reports a tie.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.NavidromeAlbum

class ThenByAlbumNameComparator(
    private val previous: Comparator<NavidromeAlbum>,
) : Comparator<NavidromeAlbum> {
    override fun compare(a: NavidromeAlbum, b: NavidromeAlbum): Int = previous.compare(a, b).takeIf { it != 0 }
        ?: compareValues(a.name.lowercase(), b.name.lowercase())
}
