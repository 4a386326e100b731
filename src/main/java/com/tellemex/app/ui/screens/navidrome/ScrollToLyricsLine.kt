/*
 * Animates the lyrics list so the given line becomes the first item, and clamps negative indexes
 * to 0.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollToLyricsLine(
    lyricsListState: LazyListState,
    currentLineIndex: Int,
) {
    lyricsListState.animateScrollToItem(currentLineIndex.coerceAtLeast(0))
}
