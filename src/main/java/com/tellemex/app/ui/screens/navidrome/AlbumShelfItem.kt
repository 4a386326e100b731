/*
 * Draws one album card per index of items and wires each card to call onOpenAlbum with that
 * album's id.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.tellemex.app.core.model.NavidromeAlbum

internal class AlbumShelfItem(
    val items: List<NavidromeAlbum>,
    val onOpenAlbum: (String) -> Unit,
) {

    /**
     * The index must lie within items, or get throws; each card is built with fixed false and null
     * arguments.
     */
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        this@AlbumShelfItem.items.get(index).let { album ->
            // Reuse the click handler while the callback and the album stay the same
            val openAlbum = remember(this@AlbumShelfItem.onOpenAlbum, album) { { this@AlbumShelfItem.onOpenAlbum(album.id) } }
            AlbumCard(
                album,
                false,
                null,
                openAlbum,
            )
        }
    }
}
