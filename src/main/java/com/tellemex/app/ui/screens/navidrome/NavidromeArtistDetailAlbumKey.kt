/*
 * Turns a list index into an item key by applying the key function to the album at that position.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeAlbum

class NavidromeArtistDetailAlbumKey(
    private val key: (NavidromeAlbum) -> Any,
    private val items: List<NavidromeAlbum>
) : (Int) -> Any {
    override fun invoke(p1: Int): Any {
        return key(items[p1])
    }
}
