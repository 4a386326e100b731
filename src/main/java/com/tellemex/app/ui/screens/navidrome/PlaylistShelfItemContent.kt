/*
 * Draws one entry of a lazy playlist shelf by index, showing that playlist's card at a fixed 168
 * dp width.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.tellemex.app.core.model.NavidromePlaylist

internal class PlaylistShelfItemContent(
    private val items: List<NavidromePlaylist>,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The index must lie within items, or this lookup throws.
        val playlist = items[index]
        NavidromeHomePlaylistShelfCard(
            playlist = playlist,
            width = 168.dp,
        )
    }
}
