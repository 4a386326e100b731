/*
 * Removes a queue item through the supplied callback and shows a short toast only when the
 * callback reports success.
 */
package com.tellemex.app.ui.screens.navidrome

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

internal class QueueRemoveFromQueueAction(
    private val onRemoveFromQueueTrack: (Int) -> Boolean,
    private val item: NavidromeQueuePreviewItem,
    private val context: Context,
    private val rowMenuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The menu is closed first, so it closes whether or not the removal succeeds.
        rowMenuExpanded.value = false
        val removed = onRemoveFromQueueTrack(item.queueIndex)
        // A false result means nothing was removed, so no toast is shown.
        if (removed) {
            Toast.makeText(
                context,
                "Removed from queue",
                Toast.LENGTH_SHORT,
            ).show()
        }
    }
}
