/*
 * Renders one lazy-list row per index by looking up the artist in items and drawing
 * NavidromeHomeArtistCard with a remembered open callback.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.tellemex.app.core.model.NavidromeArtist

class ArtistsItemsContent(
    private val items: List<NavidromeArtist>,
    private val onOpenArtist: (NavidromeArtist) -> Unit,
) {
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val artist = items[index]
        val onOpenArtist = onOpenArtist
        val onClick = remember(onOpenArtist, artist) { { onOpenArtist(artist) } }
        NavidromeHomeArtistCard(artist, onClick)
    }
}
