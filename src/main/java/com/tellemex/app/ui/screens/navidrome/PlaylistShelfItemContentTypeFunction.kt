/*
 * Turns a per-playlist content-type function into an index-based one for lazy lists, by looking
 * the playlist up in items first.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromePlaylist

internal class PlaylistShelfItemContentTypeFunction(
    private val contentType: (NavidromePlaylist) -> Any?,
    private val items: List<NavidromePlaylist>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
