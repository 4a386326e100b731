/*
 * Maps a lazy-list index to the content type that contentType gives the artist at that index in
 * items.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeArtist

class ArtistsItemsContentType(
    private val contentType: (NavidromeArtist) -> Any?,
    private val items: List<NavidromeArtist>,
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? =
        contentType(items[index])
}
