/*
 * Renders one artist row for each lazy-list index. It reads the download State to work out a
 * fully-downloaded flag and the download progress, then passes them to ArtistRow with a remembered
 * callback that opens the artist by id.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.tellemex.app.core.model.NavidromeArtist

class NavidromeArtistsItemContent(
    private val items: List<NavidromeArtist>,
    private val onOpenArtist: (String) -> Unit,
    private val downloadUiState: State<NavidromeDownloadUiState>
) {
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val artist = items[index]
        val isDownloadedArtist = downloadUiState.value.fullyDownloadedAlbumCountByArtistId[artist.id]?.let {
            // The artist counts as fully downloaded only when the number of fully downloaded
            // albums reaches albumCount and albumCount is positive: 3 of 3 is true, while 0 of 0
            // is false. A missing entry gives false.
            it >= artist.albumCount && artist.albumCount > 0
        } ?: false
        val artistProgress = downloadUiState.value.artistProgressById[artist.id]
        val onClick = remember(onOpenArtist, artist) { { onOpenArtist(artist.id) } }
        ArtistRow(
            artist = artist,
            isFullyDownloaded = isDownloadedArtist,
            downloadProgress = artistProgress,
            action = onClick
        )
    }
}
