/*
 * Wraps an album comparator so that ties fall back to comparing lowercase album names, the same as
 * ThenByAlbumNameComparator.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.NavidromeAlbum

class ThenByAlbumNameFallbackComparator(
    private val previous: Comparator<NavidromeAlbum>,
) : Comparator<NavidromeAlbum> {
    override fun compare(a: NavidromeAlbum, b: NavidromeAlbum): Int = previous.compare(a, b).takeIf { it != 0 }
        ?: compareValues(a.name.lowercase(), b.name.lowercase())
}
