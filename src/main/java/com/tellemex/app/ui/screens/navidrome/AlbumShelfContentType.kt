/*
 * Maps an index to the content type of items[index]; an index outside items throws.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeAlbum

internal class AlbumShelfContentType(
    private val contentType: (NavidromeAlbum) -> Any?,
    private val items: List<NavidromeAlbum>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
