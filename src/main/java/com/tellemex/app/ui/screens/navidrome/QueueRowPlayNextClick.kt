/*
 * Closes the queue row's menu, then hands the row's track to the play-next callback; the menu
 * state is set before the callback runs.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState
import com.tellemex.app.core.model.NavidromeTrack

internal class QueueRowPlayNextClick(
    private val onPlayNextTrack: (NavidromeTrack) -> Unit,
    private val item: NavidromeQueuePreviewItem,
    private val rowMenuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        rowMenuExpanded.value = false
        onPlayNextTrack(item.track)
    }
}
