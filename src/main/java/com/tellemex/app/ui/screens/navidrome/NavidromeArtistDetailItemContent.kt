/*
 * Renders one album row for each lazy-list index. It reads the player and download State holders
 * to work out whether the album is playing, whether it is fully downloaded and its download
 * progress. It passes these to AlbumRow along with a remembered click callback that opens the
 * album by id.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.tellemex.app.core.model.NavidromeAlbum

class NavidromeArtistDetailItemContent(
    private val items: List<NavidromeAlbum>,
    private val onOpenAlbum: (String) -> Unit,
    private val playerState: State<NavidromePlayerUiState>,
    private val downloadUiState: State<NavidromeDownloadUiState>
) {
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val album = items[index]
        val isPlayingAlbum = (playerState.value.currentTrack?.albumId) == album.id
        val isDownloadedAlbum = downloadUiState.value.downloadedTrackCountByAlbumId[album.id]?.let {
            // The album counts as downloaded only when the stored track count reaches songCount
            // and songCount is positive: 12 of 12 is true, while 0 of 0 is false. An album with no
            // entry in the map also gives false.
            it >= album.songCount && album.songCount > 0
        } ?: false
        val albumProgress = downloadUiState.value.albumProgressById[album.id]
        val onClick = remember(onOpenAlbum, album) { { onOpenAlbum(album.id) } }
        AlbumRow(
            album = album,
            isPlaying = isPlayingAlbum,
            isDownloaded = isDownloadedAlbum,
            downloadProgress = albumProgress,
            onClick = onClick
        )
    }
}
