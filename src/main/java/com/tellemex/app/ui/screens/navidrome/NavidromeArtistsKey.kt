/*
 * Turns a list index into an item key by applying the key function to the artist at that position.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeArtist

class NavidromeArtistsKey(
    private val key: (NavidromeArtist) -> Any,
    private val items: List<NavidromeArtist>
) : (Int) -> Any {
    override fun invoke(p1: Int): Any {
        return key(items[p1])
    }
}
