/*
 * Renders one track row of the search results, chosen by index. Play and download flags are
 * derived on each composition from the player and download state holders. The play action and the
 * overflow content are each built once per key set with remember. The play action gets the index
 * and the search UI state holder rather than the track. TrackRow receives the flags and both
 * objects, with the overflow content wrapped in a new lambda.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.tellemex.app.core.model.NavidromeTrack

internal class NavidromeSearchTrackItemContent(
    private val items: List<NavidromeTrack>,
    private val viewModel: NavidromeSearchViewModel,
    private val playerViewModel: NavidromePlayerViewModel,
    private val uiStateDelegate: State<NavidromeSearchUiState>,
    private val playerStateDelegate: State<*>,
    private val downloadUiStateDelegate: State<*>,
    private val downloadsViewModel: NavidromeDownloadsViewModel,
    private val onOpenAlbum: (String) -> Unit,
    private val onOpenArtist: (String) -> Unit,
    private val pendingPlaylistRequestDelegate: MutableState<NavidromePlaylistSelectionRequest?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val track = items[index]
        // A track is current only when its id matches the player's current track. When nothing is
        // current, the null id never matches, so isPlaying on the next line is also false.
        val isCurrentTrack = navidromeSearchPlayerState(playerStateDelegate).currentTrack?.id == track.id
        val isPlaying = isCurrentTrack && navidromeSearchPlayerState(playerStateDelegate).isPlaying
        val isDownloaded = track.id in navidromeSearchDownloadState(downloadUiStateDelegate).downloadedTrackIds
        // A track is shown as cached only when it is not downloaded, so a track that is in both
        // sets counts only as downloaded.
        val isCached = track.id in navidromeSearchDownloadState(downloadUiStateDelegate).cachedTrackIds && !isDownloaded
        val trackDownloadProgress = navidromeSearchDownloadState(downloadUiStateDelegate).trackProgressById[track.id]
        // The key holds the index, not the track, because the action is given the index and the UI
        // state holder rather than the track itself.
        val action = remember(viewModel, playerViewModel, uiStateDelegate, index) {
            PlayTrackAction(
                viewModel = viewModel,
                playerViewModel = playerViewModel,
                index = index,
                uiState = uiStateDelegate
            )
        }
        // The key lists every value the content captures, the track included, so a different track
        // at the same index produces new overflow content.
        val overflowContent = remember(
            viewModel,
            playerViewModel,
            uiStateDelegate,
            index,
            track,
            downloadsViewModel,
            playerStateDelegate,
            downloadUiStateDelegate,
            onOpenAlbum,
            onOpenArtist,
            pendingPlaylistRequestDelegate
        ) {
            NavidromeSearchTrackContent(
                viewModel = viewModel,
                playerViewModel = playerViewModel,
                uiStateDelegate = uiStateDelegate,
                index = index,
                track = track,
                downloadsViewModel = downloadsViewModel,
                playerStateDelegate = playerStateDelegate,
                downloadUiStateDelegate = downloadUiStateDelegate,
                onOpenAlbum = onOpenAlbum,
                onOpenArtist = onOpenArtist,
                pendingPlaylistRequestDelegate = pendingPlaylistRequestDelegate
            )
        }
        // The overflow lambda calls the remembered content each time TrackRow invokes it, so it
        // reads the current state holders at that moment.
        TrackRow(
            track = track,
            isCurrentTrack = isCurrentTrack,
            isPlaying = isPlaying,
            isDownloaded = isDownloaded,
            isCached = isCached,
            downloadProgress = trackDownloadProgress,
            action = action,
            overflowContent = { overflowContent() }
        )
    }
}
