/*
 * Turns a per-playlist key function into an index-based one for lazy lists, by looking the
 * playlist up in items.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromePlaylist

internal class PlaylistShelfItemKeyFunction(
    private val key: (NavidromePlaylist) -> Any,
    private val items: List<NavidromePlaylist>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
