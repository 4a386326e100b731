/*
 * Orders albums newest year first by swapping the arguments, and treats a null year as
 * Int.MIN_VALUE so undated albums sort last.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.NavidromeAlbum

class AlbumYearDescendingComparator : Comparator<NavidromeAlbum> {
    override fun compare(a: NavidromeAlbum, b: NavidromeAlbum): Int = compareValues(
        b.year ?: Int.MIN_VALUE,
        a.year ?: Int.MIN_VALUE,
    )
}
