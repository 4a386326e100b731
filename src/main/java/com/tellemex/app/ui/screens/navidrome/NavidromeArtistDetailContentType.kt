/*
 * Resolves a list index to the content type of the album at that position, and passes null results
 * through unchanged.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeAlbum

class NavidromeArtistDetailContentType(
    private val contentType: (NavidromeAlbum) -> Any?,
    private val items: List<NavidromeAlbum>
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        return contentType(items[p1])
    }
}
