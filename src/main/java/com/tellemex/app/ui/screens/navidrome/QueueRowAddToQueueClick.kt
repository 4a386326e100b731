/*
 * Closes the queue row's menu, then passes the row's track to the add-to-queue callback, which is
 * always called because it is not nullable.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState
import com.tellemex.app.core.model.NavidromeTrack

internal class QueueRowAddToQueueClick(
    private val onAddToQueueTrack: (NavidromeTrack) -> Unit,
    private val item: NavidromeQueuePreviewItem,
    private val rowMenuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        rowMenuExpanded.value = false
        onAddToQueueTrack(item.track)
    }
}
