/*
 * Maps a lazy-list index to the content type that contentType gives the playlist at that index in
 * items.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromePlaylist

class PlaylistsItemsContentType(
    private val contentType: (NavidromePlaylist) -> Any?,
    private val items: List<NavidromePlaylist>,
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? =
        contentType(items[index])
}
