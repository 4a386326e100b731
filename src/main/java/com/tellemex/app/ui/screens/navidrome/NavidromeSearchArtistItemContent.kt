/*
 * Renders one artist row of a lazy search list, chosen by index, together with that artist's
 * download state. On each composition it reads the download state holder, looks up the fully
 * downloaded album count and the progress by artist id, and passes them to ArtistRow with a
 * remembered open-artist action.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.tellemex.app.core.model.NavidromeArtist

internal class NavidromeSearchArtistItemContent(
    private val items: List<NavidromeArtist>,
    private val viewModel: NavidromeSearchViewModel,
    private val onOpenArtist: (String) -> Unit,
    private val downloadUiStateDelegate: State<*>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val artist = items[index]
        val downloadUiState = navidromeSearchDownloadState(downloadUiStateDelegate)
        val fullyDownloadedAlbumCount = downloadUiState.fullyDownloadedAlbumCountByArtistId[artist.id]
        // Stays null when the artist has no downloaded-album count yet
        val isArtistFullyDownloaded = fullyDownloadedAlbumCount?.let {
            // Example: with albumCount 3, a count of 3 gives true and 2 gives false; an artist
            // whose albumCount is 0 is never reported as fully downloaded.
            it >= artist.albumCount && artist.albumCount > 0
        }
        val artistDownloadProgress = downloadUiState.artistProgressById[artist.id]
        // The artist is part of the key, so a different artist at the same index gets a fresh
        // action instead of one bound to the previous artist.
        val action = remember(viewModel, onOpenArtist, artist) {
            OpenArtistAction(
                viewModel = viewModel,
                onOpenArtist = onOpenArtist,
                artist = artist
            )
        }
        ArtistRow(
            artist = artist,
            isFullyDownloaded = isArtistFullyDownloaded,
            downloadProgress = artistDownloadProgress,
            action = action
        )
    }
}
