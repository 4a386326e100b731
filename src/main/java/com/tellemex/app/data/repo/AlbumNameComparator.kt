/*
 * Orders albums by name with case ignored, so names that differ only in letter case tie.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.NavidromeAlbum

class AlbumNameComparator : Comparator<NavidromeAlbum> {
    override fun compare(a: NavidromeAlbum, b: NavidromeAlbum): Int = compareValues(
        a.name.lowercase(),
        b.name.lowercase(),
    )
}
