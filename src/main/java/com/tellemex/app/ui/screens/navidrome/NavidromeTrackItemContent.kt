/*
 * Renders one continue-listening card for a position in a shared item list. It derives the current
 * and playing flags from the player state and the downloaded flag from the download state. Each
 * callback the card needs is wrapped in an action object held with remember and keyed on the
 * callback and the track, so recomposition reuses the same instance until those inputs change. The
 * album and artist open actions are built only when the track carries the matching id; otherwise
 * the card receives null for them.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import com.tellemex.app.core.model.NavidromePlayerState
import com.tellemex.app.core.model.NavidromeTrack

class NavidromeTrackItemContent(
    private val items: List<Any>,
    private val playerState: NavidromePlayerState,
    private val downloadUiState: NavidromeDownloadsUiState,
    private val continueListeningCardWidth: Dp,
    private val continueListeningCardHeight: Dp,
    private val continueListeningPosterWidth: Dp,
    private val continueListeningPosterHeight: Dp,
    private val onPlayPause: () -> Unit,
    private val onPlayTrack: (NavidromeTrack) -> Unit,
    private val onPlayNextTrack: (NavidromeTrack) -> Unit,
    private val onAddToQueueTrack: (NavidromeTrack) -> Unit,
    private val onToggleTrackDownload: (NavidromeTrack) -> Unit,
    private val onOpenPlayer: () -> Unit,
    private val onOpenAlbum: (String) -> Unit,
    private val onOpenArtist: (String) -> Unit,
    private val trackDetailsTarget: MutableState<NavidromeTrack?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws ClassCastException if the entry at this index is not a NavidromeTrack,
        // so only track positions may be routed here.
        val track = items[index] as NavidromeTrack
        val isCurrentTrack = playerState.currentTrack?.id == track.id
        // Both flags compare ids. A current track that is paused gives isCurrentTrack true and
        // isActuallyPlaying false, and with no current track both flags are false.
        val isActuallyPlaying = playerState.currentTrack?.id == track.id && playerState.isPlaying
        // downloaded is a membership test of the track id in downloadedTrackIds. Plain callbacks
        // such as onPlayPause and onPlayNextTrack are passed through without wrapping.
        NavidromeContinueListeningCard(
            track = track,
            isCurrentTrack = isCurrentTrack,
            isActuallyPlaying = isActuallyPlaying,
            downloaded = track.id in downloadUiState.downloadedTrackIds,
            cardWidth = continueListeningCardWidth,
            cardHeight = continueListeningCardHeight,
            posterWidth = continueListeningPosterWidth,
            posterHeight = continueListeningPosterHeight,
            onPlayPause = onPlayPause,
            onPlayTrack = remember(onPlayTrack, track) { NavidromeHomeTrackPlayAction(onPlayTrack, track) },
            onPlayNextTrack = onPlayNextTrack,
            onAddToQueueTrack = onAddToQueueTrack,
            onToggleDownload = remember(onToggleTrackDownload, track) {
                NavidromeHomeTrackDownloadAction(onToggleTrackDownload, track)
            },
            onOpenPlayer = remember(playerState, track, onOpenPlayer, onPlayTrack) {
                // This action is also keyed on playerState, so a new player state object yields a
                // fresh open-player action that holds it.
                NavidromeHomeTrackOpenPlayerAction(playerState, track, onOpenPlayer, onPlayTrack)
            },
            onOpenAlbum = track.albumId?.let { albumId ->
                remember(onOpenAlbum, albumId) { NavidromeHomeAlbumIdOpenAction(onOpenAlbum, albumId) }
            },
            onOpenArtist = track.artistId?.let { artistId ->
                remember(onOpenArtist, artistId) { NavidromeHomeArtistIdOpenAction(onOpenArtist, artistId) }
            },
            onShowDetails = remember(track) { NavidromeHomeTrackDetailsAction(track, trackDetailsTarget) },
        )
    }
}
