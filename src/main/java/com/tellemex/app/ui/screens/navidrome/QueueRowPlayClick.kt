/*
 * Closes the queue row's menu, then either pauses playback or starts this row's track.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState

internal class QueueRowPlayClick(
    private val itemIsCurrent: Boolean,
    private val isPlaying: Boolean,
    private val onPlayPause: () -> Unit,
    private val onSelectTrack: (Int) -> Unit,
    private val item: NavidromeQueuePreviewItem,
    private val rowMenuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        rowMenuExpanded.value = false
        // Only a row that is current and playing toggles playback; any other row, including a
        // current but paused one, is selected by its queue index.
        if (itemIsCurrent && isPlaying) onPlayPause() else onSelectTrack(item.queueIndex)
    }
}
