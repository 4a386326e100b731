/*
 * Resolves a list index to the content type of the artist at that position, and passes null
 * results through unchanged.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeArtist

class NavidromeArtistsContentType(
    private val contentType: (NavidromeArtist) -> Any?,
    private val items: List<NavidromeArtist>
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        return contentType(items[p1])
    }
}
