/*
 * Renders one album row of a lazy list by index. It derives the row's downloaded flag and progress
 * from the shared download state, then draws an AlbumRow followed by a divider.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.tellemex.app.core.model.NavidromeAlbum

internal class NavidromeAlbumItemContent(
    private val items: List<NavidromeAlbum>,
    private val onOpenAlbum: (String) -> Unit,
    private val downloadUiState: State<NavidromeDownloadUiState>,
) {
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val album = items[index]
        val downloadedCount = downloadUiState.value.downloadedTrackCountByAlbumId[album.id]
        val isDownloaded = downloadedCount != null && downloadedCount >= album.songCount && album.songCount > 0
        val downloadProgress = downloadUiState.value.albumProgressById[album.id]
        val onClick = remember(onOpenAlbum, album) { NavidromeAlbumOpenAction(onOpenAlbum, album) }

        AlbumRow(
            album = album,
            isDownloaded = isDownloaded,
            downloadProgress = downloadProgress,
            onClick = onClick,
        )
        DividerLine()
    }
}
