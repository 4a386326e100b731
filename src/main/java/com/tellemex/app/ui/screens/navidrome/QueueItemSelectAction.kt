/*
 * Selects a track by passing the item's queueIndex to the supplied callback when invoked.
 */
package com.tellemex.app.ui.screens.navidrome

internal class QueueItemSelectAction(
    private val onSelectTrack: (Int) -> Unit,
    private val item: NavidromeQueuePreviewItem,
) : () -> Unit {
    override fun invoke() {
        onSelectTrack(item.queueIndex)
    }
}
