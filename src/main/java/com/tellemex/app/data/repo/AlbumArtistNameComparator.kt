/*
 * Orders albums by artist name with case ignored, so "abba" and "ABBA" compare as equal.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.NavidromeAlbum

class AlbumArtistNameComparator : Comparator<NavidromeAlbum> {
    override fun compare(a: NavidromeAlbum, b: NavidromeAlbum): Int = compareValues(
        a.artistName.lowercase(),
        b.artistName.lowercase(),
    )
}
