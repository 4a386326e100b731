/*
 * Renders one album card for a lazy list slot. It reads the album at the slot index and looks up
 * that album's downloaded track count and progress by album id. It then hands the card callback
 * objects that are each bound to that album. Each callback object is remembered, so it is rebuilt
 * only when its keys change.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.tellemex.app.core.model.NavidromeAlbum

class NavidromeHomeAltItemsContent(
    private val items: List<Any?>,
    private val homeShelfPosterWidth: Float,
    private val homeShelfPosterHeight: Float,
    private val downloadUiState: NavidromeDownloadsUiState,
    private val onOpenAlbum: (NavidromeAlbum?) -> Unit,
    private val onPlayAlbum: (NavidromeAlbum?, NavidromeTrackSource) -> Unit,
    private val onToggleAlbumDownload: (NavidromeAlbum?) -> Unit,
    private val onOpenArtist: (NavidromeArtist?) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Every item must be a non-null NavidromeAlbum, because any other value, including null,
        // makes this cast throw.
        val album = items[index] as com.tellemex.app.core.model.NavidromeAlbum
        val posterWidth = homeShelfPosterWidth
        val posterHeight = homeShelfPosterHeight
        val downloadUiState = downloadUiState
        val onOpenAlbum = onOpenAlbum
        val onPlayAlbum = onPlayAlbum
        val onToggleAlbumDownload = onToggleAlbumDownload
        val onOpenArtist = onOpenArtist
        val downloadedTrackCount = downloadUiState.downloadedTrackCountByAlbumId[album.id]
        // Downloaded needs a count that reaches the song count for an album that has songs. For
        // example, 12 of 12 gives true, 11 of 12 gives false, and a songCount of 0 always gives
        // false.
        val albumDownloaded = downloadedTrackCount != null && downloadedTrackCount >= album.songCount && album.songCount > 0
        // Null when the map has no entry for this album id, and it is passed to the card as is.
        val albumDownloadProgress = downloadUiState.albumProgressById[album.id]
        NavidromeHomeAlbumCard(
            album = album,
            cardWidth = posterWidth,
            coverSize = posterHeight,
            isDownloaded = albumDownloaded,
            downloadProgress = albumDownloadProgress,
            onOpenAlbum = remember(onOpenAlbum, album) { AltOpenAlbumCallback(onOpenAlbum, album) },
            onPlayTracks = remember(onPlayAlbum, album) { AltPlayAlbumCallback(onPlayAlbum, album) },
            onPlay = remember(onPlayAlbum, album) { AltPlayAlbumCallback2(onPlayAlbum, album) },
            onDownloadAlbum = remember(onToggleAlbumDownload, album) { AltToggleAlbumDownloadCallback(onToggleAlbumDownload, album) },
            onAction = remember(onOpenAlbum, album) { AltOpenAlbumCallback2(onOpenAlbum, album) },
            onOpenArtist = remember(album, onOpenArtist) { AltOpenArtistCallback(album, onOpenArtist) },
        )
    }
}
