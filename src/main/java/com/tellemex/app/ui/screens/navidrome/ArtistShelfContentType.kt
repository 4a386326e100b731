/*
 * Maps an index to the content type of items[index]; an index outside items throws.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeArtist

internal class ArtistShelfContentType(
    private val contentType: (NavidromeArtist) -> Any?,
    private val items: List<NavidromeArtist>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
