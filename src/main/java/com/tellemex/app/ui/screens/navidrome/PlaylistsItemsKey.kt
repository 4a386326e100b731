/*
 * Maps a lazy-list index to the non-null key that key computes for the playlist at that index in
 * items.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromePlaylist

class PlaylistsItemsKey(
    private val key: (NavidromePlaylist) -> Any,
    private val items: List<NavidromePlaylist>,
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any =
        key(items[index])
}
