/*
 * Closes the queue row's menu, then passes the row's track to the given toggle callback, which
 * decides what the toggle changes.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState
import com.tellemex.app.core.model.NavidromeTrack

internal class QueueRowToggleClick(
    private val toggle: (NavidromeTrack) -> Unit,
    private val item: NavidromeQueuePreviewItem,
    private val rowMenuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        rowMenuExpanded.value = false
        toggle(item.track)
    }
}
