package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.tellemex.app.core.model.NavidromeAlbum
import kotlin.jvm.functions.Function4

/**
 * Lazy list item body for one album row, marking whether it is the playing album and whether it is
 * downloaded.
 */
class NavidromeArtistDetailItemContent(
    private val items: List<NavidromeAlbum>,
    private val onOpenAlbum: (String) -> Unit,
    private val playerState: State<NavidromePlayerUiState>,
    private val downloadUiState: State<NavidromeDownloadUiState>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        var dirty = changed
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // Low bits of changed are zero when the caller gave no stability info, so the scope is
        // compared here: 4 for changed, 2 for same.
        if ((changed and 0x6) == 0) {
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        // Same check for the index, using bits 0x30: 32 for changed, 16 for same.
        if ((changed and 0x30) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // Skip when neither the scope nor the index changed
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }
            val album = items[index]
            composer.startReplaceGroup(-1650051301)
            sourceInformation(composer, "C*4969@233378L25,4962@232817L620:NavidromeScreens.kt#lajy2m")
            // A null current track never matches, so no album is marked playing when nothing
            // plays.
            val isPlayingAlbum = (playerState.value.currentTrack?.albumId) == album.id
            // An album with zero songs is never shown as downloaded, even with a stored count of
            // zero; a missing entry counts as not downloaded.
            val isDownloadedAlbum = downloadUiState.value.downloadedTrackCountByAlbumId[album.id]?.let {
                it >= album.songCount && album.songCount > 0
            } ?: false
            val albumProgress = downloadUiState.value.albumProgressById[album.id]
            sourceInformationMarkerStart(composer, 1470810549, "CC(remember):NavidromeScreens.kt#9igjgp")
            // The click lambda is rebuilt when either the callback or the album changes, so it
            // never opens a stale album id.
            val invalid = composer.changed(onOpenAlbum) or composer.changed(album)
            var onClick = composer.rememberedValue()
            if (invalid || onClick == Composer.Empty) {
                onClick = { onOpenAlbum(album.id) }
                composer.updateRememberedValue(onClick)
            }
            sourceInformationMarkerEnd(composer)
            @Suppress("UNCHECKED_CAST")
            AlbumRow(
                album = album,
                isPlaying = isPlayingAlbum,
                isDownloadedAlbum = isDownloadedAlbum,
                albumProgress = albumProgress,
                onClick = onClick as () -> Unit
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
