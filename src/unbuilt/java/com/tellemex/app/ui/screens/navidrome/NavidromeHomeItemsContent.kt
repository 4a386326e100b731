/*
 * Draws the album card for one lazy list slot. It casts the item at the index to an album, works
 * out whether the album is fully downloaded and finds its progress in the download UI state. It
 * then passes callback objects, each bound to that album, to the card. Each callback object is
 * built inside remember, keyed on its inputs.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.tellemex.app.core.model.NavidromeAlbum

class NavidromeHomeItemsContent(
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
        // The cast throws unless the item at this index is a non-null NavidromeAlbum.
        val album = items[index] as com.tellemex.app.core.model.NavidromeAlbum
        val posterWidth = homeShelfPosterWidth
        val posterHeight = homeShelfPosterHeight
        val downloadUiState = downloadUiState
        val onOpenAlbum = onOpenAlbum
        val onPlayAlbum = onPlayAlbum
        val onToggleAlbumDownload = onToggleAlbumDownload
        val onOpenArtist = onOpenArtist
        val downloadedTrackCount = downloadUiState.downloadedTrackCountByAlbumId[album.id]
        // A missing count means not downloaded. Otherwise the album counts as downloaded only when
        // the count reaches songCount and songCount is positive. For example, a count of 5 with
        // songCount 5 gives true, and a count of 0 with songCount 0 gives false.
        val albumDownloaded = downloadedTrackCount != null && downloadedTrackCount >= album.songCount && album.songCount > 0
        // Stays null when no progress is recorded for this album id.
        val albumDownloadProgress = downloadUiState.albumProgressById[album.id]
        NavidromeHomeAlbumCard(
            album = album,
            cardWidth = posterWidth,
            coverSize = posterHeight,
            isDownloaded = albumDownloaded,
            downloadProgress = albumDownloadProgress,
            onOpenAlbum = remember(onOpenAlbum, album) { OpenAlbumCallback(onOpenAlbum, album) },
            onPlayTracks = remember(onPlayAlbum, album) { PlayAlbumCallback(onPlayAlbum, album) },
            onPlay = remember(onPlayAlbum, album) { PlayAlbumCallback2(onPlayAlbum, album) },
            onDownloadAlbum = remember(onToggleAlbumDownload, album) { ToggleAlbumDownloadCallback(onToggleAlbumDownload, album) },
            onAction = remember(onOpenAlbum, album) { OpenAlbumCallback2(onOpenAlbum, album) },
            onOpenArtist = remember(album, onOpenArtist) { OpenArtistCallback(album, onOpenArtist) },
        )
    }
}
