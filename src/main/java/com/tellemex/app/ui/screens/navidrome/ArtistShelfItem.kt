/*
 * Draws one artist tile per index of items: a 92dp-wide clickable column with the artist's picture
 * above the name, which is clipped to two lines. A tap calls onOpenArtist with that artist's id.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.tellemex.app.core.model.NavidromeArtist

internal class ArtistShelfItem(
    val items: List<NavidromeArtist>,
    val onOpenArtist: (String) -> Unit,
) {

    /**
     * The index must lie within items, or get throws.
     */
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        this@ArtistShelfItem.items.get(index).let { artist ->
            // Reuse the click handler while the callback and the artist stay the same, so
            // clickable is not handed a new handler.
            val openArtist = remember(this@ArtistShelfItem.onOpenArtist, artist) { { this@ArtistShelfItem.onOpenArtist(artist.id) } }
            // The width is fixed at 92dp, 8dp wider than the 84dp picture, and the whole column,
            // not just the image, receives the tap.
            Column(
                modifier = Modifier.width(92.dp).clickable(
                    onClick = openArtist
                ),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // imageUrl is used when non-null; coverUrl is tried only when imageUrl is null.
                ArtistArt(
                    url = (artist.imageUrl ?: artist.coverUrl),
                    size = 84.dp,
                )
                // Names longer than two lines end in an ellipsis instead of making the tile
                // taller.
                Text(
                    text = artist.name,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}
