/*
 * Draws one row of the queue list as a lazy-item content function that Compose calls with the item
 * scope, the row position, the composer and change bits. It skips the row when neither input
 * changed and skipping is allowed. Otherwise it looks up the preview item and works out selection,
 * the download or cache badge and any stored progress. It then remembers a click action, builds
 * optional menu content and passes all of it to PlayerQueueRow. Each group it opens is closed
 * before it returns, and trace calls bracket the body only while a trace is running.
 */
package com.tellemex.app.ui.screens.navidrome

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import com.tellemex.app.core.model.NavidromeTrack
import kotlin.jvm.functions.Function4

private class QueueListItemContent(
    private val items: List<NavidromeQueuePreviewItem>,
    private val currentIndex: Int,
    private val queueHasValidCurrentIndex: Boolean,
    private val currentTrackId: String,
    private val isPlaying: Boolean,
    private val downloadedTrackIds: Set<String>,
    private val cachedTrackIds: Set<String>,
    private val trackProgressById: Map<String, Int>,
    private val immersiveEnabled: Boolean,
    private val onSelectTrack: (NavidromeTrack) -> Unit,
    private val onPlayNextTrack: ((NavidromeTrack) -> Unit)?,
    private val onAddToQueueTrack: ((NavidromeTrack) -> Unit)?,
    private val onPlayPause: () -> Unit,
    private val onToggleDownload: (NavidromeTrack) -> Unit,
    private val onShowTrackDetails: (NavidromeTrack) -> Unit,
    private val onOpenAlbum: (NavidromeTrack) -> Unit,
    private val onOpenArtist: (NavidromeTrack) -> Unit,
    private val onRemoveFromQueueTrack: (NavidromeTrack) -> Unit,
    private val context: Context,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    @Suppress("UNUSED_ANONYMOUS_PARAMETER")
    override operator fun invoke(
        scope: LazyItemScope,
        queueIndex: Int,
        composer: Composer,
        changed: Int,
    ) {
        var localComposer = composer
        var localChanged = changed
        // When the caller has not said whether scope changed (bits 0x6 clear), it is compared now,
        // and 0x4 is recorded for changed or 0x2 for unchanged.
        if (changed and 0x6 == 0) {
            localChanged = localChanged or if (localComposer.changed(scope)) 0x4 else 0x2
        }
        // The same check for queueIndex uses bits 0x30: 0x20 means changed and 0x10 means
        // unchanged.
        if (changed and 0x30 == 0) {
            localChanged = localChanged or if (localComposer.changed(queueIndex)) 0x20 else 0x10
        }
        // Skipping needs 0x2, 0x10 and the caller's 0x80 bit set with 0x1 clear. For example, 0x80
        // plus an unchanged scope and index gives 0x92 and the row is skipped, while a new index
        // gives 0x82 and the row is drawn again.
        if (localChanged and 0x93 == 0x92 && localComposer.skipping) {
            localComposer.skipToGroupEnd()
            return
        }
        if (androidx.compose.runtime.isTraceInProgress()) {
            androidx.compose.runtime.traceEventStart(
                -632812321,
                localChanged,
                -1,
                "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)",
            )
        }
        // queueIndex is the row's position in items and must be in range, or this throws; the
        // item's own queueIndex, compared with currentIndex below, is a separate value.
        val previewItem = items[queueIndex]
        // Opened here and closed just before the trace ends.
        localComposer.startReplaceGroup(-2064618036)

        // Without a usable current index, the current row is found by track id.
        val isSelected = previewItem.queueIndex == currentIndex ||
            (!queueHasValidCurrentIndex && previewItem.track.id == currentTrackId)
        val track = previewItem.track
        // Only the selected row animates, and only while playback runs.
        val isAnimatedRow = isSelected && isPlaying
        val showDownloadReady = previewItem.track.id in downloadedTrackIds
        // Download and cache badges never show together: a track in both sets shows only the
        // download badge.
        val showCacheReady = previewItem.track.id in cachedTrackIds && !showDownloadReady
        // Null when no progress is stored for this track id.
        val effectivePlaybackProgressPercent = trackProgressById[previewItem.track.id]
        val immersive = immersiveEnabled
        sourceInformationMarkerStart(localComposer, 903246679, "CC(remember):NavidromeScreens.kt#9igjgp")
        // The click action is rebuilt only when the callback or the item changes; otherwise the
        // instance stored in the slot is reused across recompositions.
        var composed = localComposer.changed(onSelectTrack) or localComposer.changed(previewItem)
        val onSelectTrackValue = onSelectTrack
        val trackValue = previewItem
        var rememberedSelectTrackAction = localComposer.rememberedValue()
        // Empty marks a slot that was never written, as on first composition.
        if (composed || rememberedSelectTrackAction == Composer.Companion.Empty) {
            val action = SelectTrackAction(onSelectTrackValue, trackValue)
            localComposer.updateRememberedValue(action)
            rememberedSelectTrackAction = action
        }
        sourceInformationMarkerEnd(localComposer)

        var composable: Function2<Composer, Int, Unit>? = null
        // Menu content exists only when both the play-next and add-to-queue callbacks are given;
        // otherwise the row gets a null menu.
        if (onPlayNextTrack != null && onAddToQueueTrack != null) {
            val localIsPlaying = isPlaying
            val onPlayPauseRow = onPlayPause
            val onSelectTrackRow = onSelectTrack
            val trackRow = previewItem
            val onPlayNextTrackRow = onPlayNextTrack
            val onAddToQueueTrackRow = onAddToQueueTrack
            val downloadedTrackIdsRow = downloadedTrackIds
            val onToggleDownloadRow = onToggleDownload
            val onShowTrackDetailsRow = onShowTrackDetails
            val immersiveRow = immersiveEnabled
            val onOpenAlbumRow = onOpenAlbum
            val onOpenArtistRow = onOpenArtist
            val onRemoveFromQueueTrackRow = onRemoveFromQueueTrack
            val contextRow = context
            localComposer.startReplaceGroup(-2063816408)
            composable = rememberComposableLambda(
                -467700965,
                true,
                QueueItemMenuContent(
                    isCurrentPreviewItem = isSelected,
                    isPlaying = localIsPlaying,
                    onPlayPause = onPlayPauseRow,
                    onSelectTrack = onSelectTrackRow,
                    previewItem = trackRow,
                    onPlayNextTrack = onPlayNextTrackRow,
                    onAddToQueueTrack = onAddToQueueTrackRow,
                    downloadedTrackIds = downloadedTrackIdsRow,
                    onToggleDownload = onToggleDownloadRow,
                    onShowTrackDetails = onShowTrackDetailsRow,
                    immersiveEnabled = immersiveRow,
                    onOpenAlbum = onOpenAlbumRow,
                    onOpenArtist = onOpenArtistRow,
                    onRemoveFromQueueTrack = onRemoveFromQueueTrackRow,
                    context = contextRow,
                ),
                localComposer,
                54,
            ) as Function2<Composer, Int, Unit>
            localComposer.endReplaceGroup()
        } else {
            // An empty group keeps both branches opening and closing exactly one group at this
            // point.
            localComposer.startReplaceGroup(-2058422191)
            localComposer.endReplaceGroup()
        }
        val artwork = track
        // The slot holds the SelectTrackAction stored above, so clicking the row runs it.
        val onSelect = rememberedSelectTrackAction as Function0<Unit>
        PlayerQueueRow(
            track = artwork,
            isSelected = isSelected,
            isPlaying = isAnimatedRow,
            showDownloadReady = showDownloadReady,
            showCacheReady = showCacheReady,
            playbackProgressPercent = effectivePlaybackProgressPercent,
            immersiveEnabled = immersive,
            onClick = onSelect,
            menuContent = composable,
            composer = localComposer,
            changed = 0,
            mask = 0,
        )
        localComposer.endReplaceGroup()
        if (androidx.compose.runtime.isTraceInProgress()) {
            androidx.compose.runtime.traceEventEnd()
        }
    }
}
