/*
 * Keeps the current synced lyrics line centred in the list while auto-sync is on. If the line is
 * off screen, the list first jumps to it and then waits a frame, because the layout info is only
 * correct after that. It then animates the rest of the distance.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import kotlin.math.abs

internal suspend fun autoScrollLyrics(
    uiState: NavidromeLyricsUiState,
    currentLineIndex: Int,
    lyricsListState: LazyListState,
    autoSyncLyrics: MutableState<Boolean>,
) {
    // Auto-sync turned off, unsynced lyrics or an empty list all leave the scroll position as it
    // is.
    if (!autoSyncLyrics.value || !uiState.usesSyncedValues || uiState.lyricsLines.isEmpty()) {
        return
    }

    val targetIndex = currentLineIndex.coerceAtLeast(0)
    if (lyricsListState.layoutInfo.visibleItemsInfo.none { it.index == targetIndex }) {
        lyricsListState.scrollToItem(targetIndex)
        // Waiting one frame lets layoutInfo include the item brought in by scrollToItem.
        withFrameNanos { }
    }

    val layoutInfo = lyricsListState.layoutInfo
    // If the item is still not laid out after the jump, no centring is attempted.
    val targetItem = layoutInfo.visibleItemsInfo.firstOrNull { it.index == targetIndex } ?: return
    val viewportCenter = (layoutInfo.viewportStartOffset + layoutInfo.viewportEndOffset) / 2f
    val itemCenter = targetItem.offset + targetItem.size / 2f
    // Example: viewport 0..1000 gives centre 500, and an item at offset 700 with size 100 has
    // centre 750, so the list scrolls forward by 250 px.
    val distance = itemCenter - viewportCenter
    // Being within half a pixel counts as already centred, which avoids no-op animations.
    if (abs(distance) <= 0.5f) {
        return
    }

    lyricsListState.animateScrollBy(
        distance,
        animationSpec = tween(durationMillis = 100, easing = FastOutSlowInEasing),
    )
}
