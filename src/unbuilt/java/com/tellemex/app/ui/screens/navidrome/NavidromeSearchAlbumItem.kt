/*
 * Returns a lambda that, run inside a LazyListScope, adds one row per album keyed by its id. Each
 * row reads the current download state, and a tap goes through the view model with the caller's
 * album-opening callback.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import com.tellemex.app.core.model.NavidromeAlbum

private fun NavidromeSearchAlbumItem(
    items: List<NavidromeAlbum>,
    viewModel: NavidromeSearchViewModel,
    onOpenAlbum: (String) -> Unit,
    downloadUiState: State<NavidromeDownloadsUiState>,
): LazyListScope.() -> Unit {
    return {
        items(items.size, key = { index -> items[index].id }) { idx ->
            val album = items[idx]
            // A missing count means no downloaded tracks. An album counts as downloaded only when
            // songCount is above zero and the count reaches it: 12 of 12 qualifies, and an album
            // with songCount 0 never does.
            val albumTrackCount = downloadUiState.value.downloadedTrackCountByAlbumId[album.id]
            AlbumRow(
                album = album,
                isDownloaded = albumTrackCount != null && albumTrackCount >= album.songCount && album.songCount > 0,
                albumProgress = downloadUiState.value.albumProgressById[album.id],
                onClick = { viewModel.onSelectAlbum(album.id, onOpenAlbum) },
            )
        }
    }
}
